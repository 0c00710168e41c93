/*
 * Declares an enum of four constants: FILE_SAVE, FILE_UPLOAD, HTTP and XLOG.
 */
package tv.panda.rbi.factory.bean;

public enum ModeType {
    FILE_SAVE,
    FILE_UPLOAD,
    HTTP,
    XLOG
}
