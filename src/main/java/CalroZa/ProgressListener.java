package CalroZa;

/**
 * Receives the progress of a transfer: the item, whether it is done, its index, the percent of
 * rows transferred, and a message.
 */
interface ProgressListener {
    void onProgress(String binding, boolean done, long index, int percent, String message);
}
