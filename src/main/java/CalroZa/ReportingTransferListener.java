/*
 * Passes item completions on to the inherited listener as progress, only while a transfer source
 * is set and not cancelled.
 */
package CalroZa;

class ReportingTransferListener extends AbstractTransfer implements TransferListener {
    private TransferSource source;

    public ReportingTransferListener(ServiceHandle handle) {
        super(handle);
    }

    public void setSource(TransferSource source) {
        this.source = source;
    }

    @Override
    protected boolean isAvailable() {
        return source != null && !source.isCancelled();
    }

    @Override
    public void onItemComplete(String binding, String relationship, int status, long rows, long bindings, long index, String fileName, String itemKey, String resultKey, int transferPhase) {
       // status equal to 1 becomes the boolean argument, and rows go through the source's resolve
       // before reporting.
       if (listener != null && isAvailable())
           listener.onProgress(binding, status == 1, index, source.resolve(rows), "");
    }
}
