/*
 * Checks that JsonHelper reads into the type of the default instance it is given, and treats null
 * input as empty.
 */
package com.belvelio.ttrailcoal.commonutill;

import com.belvelio.ttrailcoal.model.DepartmentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void readsTheDefaultsTypeAndTakesNullAsEmpty() {
        // The default model supplies only the target type; the DeptID of 2 comes from the JSON.
        DepartmentModel coal = JsonHelper.deSerialize("{\"DeptID\":2,\"Department\":\"Coal\"}", new DepartmentModel(0, ""));
        assertEquals(2, coal.getDeptID());
        // Null input gives an empty array and an empty map, not an exception.
        assertEquals(0, JsonHelper.toJSONArray(null).length());
        assertTrue(JsonHelper.stringToHashMap(null, "Department", DepartmentModel.class).isEmpty());
    }
}
