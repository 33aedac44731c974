package com.belvelio.ttrailcoal.constants;

import com.belvelio.ttrailcoal.model.TaskOwnerModel;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(TaskOwnerModel item);
}
