/*
 * Android service that exposes terminal operations to clients: binding returns a PosBinder
 * wrapping this instance, and nearly every public method forwards to the Core built in onCreate.
 * Synchronous calls return Core's result directly. The ...Async methods build a task object from
 * this service and the caller's ResultCallback and start it, so the task delivers the result.
 * Clients obtain the service through bindToService and release it with unbindFromService, whose
 * connections are tracked in Core.
 */
package com.alnolix.export;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alnolix.core.Core;

import unnamed.EmailOptions;
import unnamed.PclListener;
import unnamed.DailyBatchResult;
import unnamed.RawMessage;
import unnamed.TextRecord;
import unnamed.MessageFieldReader;
import unnamed.SocialInfo;
import unnamed.TerminalInfo;
import unnamed.ResultCallback;
import unnamed.SimpleTransactionResponse;
import unnamed.PosServiceConnection;
import unnamed.HostTotalsTask;
import unnamed.CloseDailyBatchTask;
import unnamed.EmailReceiptTask;
import unnamed.FindPosTask;
import unnamed.RegisterDeviceTask;
import unnamed.PaymentTask;
import unnamed.ReverseSaleTask;
import unnamed.PosBinder;
import unnamed.CardInfoResponse;
import unnamed.PlainTransactionResponse;
import unnamed.TransactionStatus;
import unnamed.ExtendedTransactionResponse;

public final class PCLIAE87 extends AbstractPCL {

    /**
     * Public, and assigned only in onCreate, so every delegating method and unbindFromService
     * requires the service to have been created first; before that the field is null.
     */
    public Core core;

    @Override
    public final IBinder onBind(Intent i) {
        // A new PosBinder is built for each bind request, and every one holds a reference to this
        // same service instance.
        return new PosBinder(this);
    }

    /**
     * static method to "create" a PCLIAE87 instance
     *
     * @param context  application context
     * @param listener callback to get PCLIAE87 instance
     */

    public static void bindToService(Context context, PclListener listener) {
        // The listener is handed to the connection object, which is the only path by which the
        // caller receives the service; this method itself returns nothing.
        PosServiceConnection posServiceConnection = new PosServiceConnection(listener);
        Intent intent = new Intent(context, PCLIAE87.class);
        // startService comes first because bindService is called with flags 0, not
        // BIND_AUTO_CREATE, so the binding only attaches to a service that already exists; the
        // started state also keeps the service running after all clients unbind.
        context.startService(intent);
        context.bindService(intent, posServiceConnection, 0);
    }

    /**
     * static method to determine whether your terminal runs on PCLIAE87
     *
     * @return if your terminal runs on PCLIAE87 it returns true
     */

    public static boolean isAvailable() {
        boolean os = Core.checkRoot();
        return os;
    }

    /**
     * True while a debugger is attached to the app or it waits for one.
     */
    public static boolean isDebugEnvironment() {
        return android.os.Debug.isDebuggerConnected() || android.os.Debug.waitingForDebugger();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Android calls onCreate before any onBind, so Core is set before a PosBinder can reach a
        // client.
        core = new Core(this);
    }

    /**
     * remove given listener and unbind service
     *
     * @param context application context
     */

    public final void unbindFromService(Context context, PclListener listener) {
        // cleanup connection listener
        if (core.connections.get(listener) != null) {
            // The connection is looked up by listener, and unbinding happens before removeListener
            // while that connection can still be retrieved; a listener with no stored connection
            // leaves both the binding and Core untouched.
            context.unbindService(core.connections.get(listener));
            core.removeListener(listener);
        }
    }

    public final int login() {
        return core.login();
    }

    @Override
    public final TerminalInfo getConfig() {
        // The three values are read from Core on every call, so each call returns a new
        // TerminalInfo built from Core's current state.
        return new TerminalInfo(
            core.getTermId(),
            core.getPartitaIva(),
            core.getUser2()
        );
    }

    @Override
    public final String getTicketText() {
        return core.getTicketText();
    }

    @Override
    public final SimpleTransactionResponse sale(double amount) {
        return core.sale(amount);
    }

    @Override
    public final SimpleTransactionResponse saleWithAdditionalData(double amount) {
        return core.saleWithAdditionalData(amount);
    }

    @Override
    public final SimpleTransactionResponse voidTransaction(double amount, String transactionId) {
        return core.voidTransaction(amount, transactionId);
    }

    @Override
    public final CardInfoResponse refund(double amount, String transactionId) {
        return core.refund(amount, transactionId);
    }

    @Override
    final public void processAmountAsync(double amount, ResultCallback callback) {
        // Starts a ReverseSaleTask: the task class decides the operation, not this method's name,
        // and each call builds its own task.
        new ReverseSaleTask(this, amount, callback).execute();
    }

    @Override
    public final void processPaymentAsync(double amount, String first, String second, String third, String fourth, ResultCallback callback) {
        // The four strings are passed to PaymentTask in the same order, so their meaning is fixed
        // by that task's constructor.
        new PaymentTask(this, amount, first, second, third, fourth, callback).execute();
    }

    @Override
    public final void closeDailyBatchAsync(ResultCallback callback) {
        new CloseDailyBatchTask(this, callback).execute();
    }

    @Override
    public final void hostTotalsAsync(ResultCallback callback) {
        new HostTotalsTask(this, callback).execute();
    }

    @Override
    public final int activateCompanion(String address) {
        return core.activateCompanion(address);
    }

    @Override
    public final int activate(String password, String brandId) {
        return core.activate(password, brandId);
    }

    @Override
    public final DailyBatchResult closeDailyBatch() {
        return core.closeDailyBatch();
    }

    @Override
    public final SimpleTransactionResponse getResult() {return core.getResult();}

    @Override
    final public PlainTransactionResponse retrieveTransaction() {return core.retrieveTransaction();}

    @Override
    public final TransactionStatus localTotals() {
        return core.localTotals();
    }

    @Override
    final public TransactionStatus hostTotals() {
        return core.hostTotals();
    }

    @Override
    final public int bindTerminal() {
        return core.bindTerminal();
    }

    @Override
    final public int checkUpdate() {return core.checkUpdate();}

    @Override
    final public ExtendedTransactionResponse getLastTransaction() {return core.getLastTransaction();}

    @Override
    final public int readVersionInfo(MessageFieldReader messageFieldReader) {return core.readVersionInfo(messageFieldReader);}

    final public int saveAdditionalData(String additionalData) { return core.saveAdditionalData(additionalData); }

    final public int saveSocialInfo(SocialInfo socialInfo) { return core.saveSocialInfo(socialInfo); }

    final public int startUpdate(String TidUp, String UrlUp) { return core.startUpdate(TidUp, UrlUp); }

    final public int sendReport(int type, String FileUrl, StringBuilder FileName) { return core.sendReport(type, FileUrl, FileName); }

    /**
     * Delegates to core.sendTransaction, not to a method named for email, and passes the three
     * arguments unchanged.
     */
    final public int sendEmail(RawMessage rawMessage, TextRecord textRecord, EmailOptions emailOptions) { return core.sendTransaction(rawMessage, textRecord, emailOptions); }

    public final boolean hasPendingTransactions() { return core.hasPendingTransactions(); }

    public final boolean allTransactionsSent() { return core.allTransactionsSent(); }

    public final String getBrand() { return core.getBrand(); }

    public final boolean isServiceReady() { return core.isServiceReady(); }

    @Override
    final public void requestAsync(String arg, ResultCallback callback) {
        // The async entry points here map to differently named tasks: requestAsync starts
        // RegisterDeviceTask, requestWithDataAsync starts EmailReceiptTask and syncAsync starts
        // FindPosTask.
        new RegisterDeviceTask(this, arg, callback).execute();
    }

    @Override
    final public void requestWithDataAsync(String arg0, String arg1, String arg2, ResultCallback callback) {
        new EmailReceiptTask(this,arg0,arg1,arg2,callback).execute();
    }

    @Override
    final public void syncAsync(ResultCallback callback) {
        new FindPosTask(this, callback).execute();
    }

    @Override
    final public void disconnect() {
        // Only Core's disconnect is invoked; the Android binding stays in place until
        // unbindFromService is called.
        core.disconnect();
    }

}
