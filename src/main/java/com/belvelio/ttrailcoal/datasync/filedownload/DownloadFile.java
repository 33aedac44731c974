/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvelio.ttrailcoal.datasync.filedownload;

public class DownloadFile {
}
