/*
 * Declares, as an abstract Android Service, the payment API that a bound client works with. It has
 * blocking calls for sales, voids, refunds, totals, batch closing and terminal setup, which return
 * response objects or int codes. It also has Async variants that take a ResultCallback instead of
 * returning a value. Nothing here holds state or fixes a call order; every behaviour comes from
 * the concrete subclass.
 */
package com.alnolix.export;

import android.app.Service;

import unnamed.CardInfoResponse;
import unnamed.DailyBatchResult;
import unnamed.ExtendedTransactionResponse;
import unnamed.MessageFieldReader;
import unnamed.PlainTransactionResponse;
import unnamed.ResultCallback;
import unnamed.SimpleTransactionResponse;
import unnamed.TerminalInfo;
import unnamed.TransactionStatus;

/**
 * The payment API service that PclListener clients are handed once bound.
 */
public abstract class AbstractPCL extends Service {

    public abstract TerminalInfo getConfig();

    public abstract String getTicketText();

    public abstract SimpleTransactionResponse sale(double amount);

    public abstract SimpleTransactionResponse saleWithAdditionalData(double amount);

    /**
     * A void takes the transaction id as well as the amount; refund takes the same pair but
     * answers with a CardInfoResponse.
     */
    public abstract SimpleTransactionResponse voidTransaction(double amount, String transactionId);

    public abstract CardInfoResponse refund(double amount, String transactionId);

    /**
     * Async methods return void, so their outcome can reach the caller only through the callback
     * they are given.
     */
    public abstract void processAmountAsync(double amount, ResultCallback callback);

    public abstract void processPaymentAsync(double amount, String first, String second, String third, String fourth, ResultCallback callback);

    public abstract void closeDailyBatchAsync(ResultCallback callback);

    public abstract void hostTotalsAsync(ResultCallback callback);

    public abstract int activateCompanion(String address);

    public abstract int activate(String partitaIva, String user2);

    /**
     * Unlike closeDailyBatchAsync, this form hands its DailyBatchResult straight back to the
     * caller instead of taking a callback.
     */
    public abstract DailyBatchResult closeDailyBatch();

    public abstract SimpleTransactionResponse getResult();

    public abstract PlainTransactionResponse retrieveTransaction();

    public abstract TransactionStatus localTotals();

    public abstract TransactionStatus hostTotals();

    public abstract int bindTerminal();

    public abstract int checkUpdate();

    public abstract ExtendedTransactionResponse getLastTransaction();

    public abstract int readVersionInfo(MessageFieldReader reader);

    public abstract void requestAsync(String arg, ResultCallback callback);

    public abstract void requestWithDataAsync(String arg0, String arg1, String arg2, ResultCallback callback);

    public abstract void syncAsync(ResultCallback callback);

    public abstract void disconnect();
}
