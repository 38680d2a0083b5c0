package kr.co.raldefen.dualpressure;

/**
 * Holds one log file name that backs a list row.
 */
class LogListItemData {
    String fileName;

    LogListItemData(String fName)
    {
        fileName = fName;
    }
}
