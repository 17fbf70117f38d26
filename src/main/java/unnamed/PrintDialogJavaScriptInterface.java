package unnamed;

/**
 * The object the print dialog page reaches as window.AndroidPrintDialog. It holds no document:
 * the activity hands it none.
 */
public final class PrintDialogJavaScriptInterface {
}
