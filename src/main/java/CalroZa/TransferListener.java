package CalroZa;

/**
 * Told when each item of a transfer completes.
 */
interface TransferListener {
    void onItemComplete(String binding, String relationship, int status, long rows, long bindings, long index, String fileName, String itemKey, String resultKey, int transferPhase);
}
