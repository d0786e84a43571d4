/*
 * Delivers request results by posting a DeliveryRunnable to the given Handler, so callbacks run on
 * that handler's thread. Success and error both go through the same runnable. It finishes a
 * canceled request with no callback. Otherwise it delivers the result or error, finishes the
 * request, then runs the optional follow-up.
 */
package com.galvonex.network;

import android.os.Handler;

import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.request.Request;

import java.util.concurrent.Executor;

/**
 * 通过 Handler 把异步请求结果投递到其线程（主线程）。被取消的请求不再回调。
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Executor mResponsePoster;

    public ExecutorDelivery(final Handler handler) {
        // Adapts the handler as an Executor; each command is posted, never run inline.
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        mResponsePoster.execute(new DeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, NetworkException error) {
        // The error is wrapped in an error Response so the runnable has one success-or-error
        // branch.
        mResponsePoster.execute(new DeliveryRunnable(request, Response.error(error), null));
    }

    @SuppressWarnings("unchecked")
    private static class DeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;
        private final Runnable mRunnable;

        DeliveryRunnable(Request request, Response response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @Override
        public void run() {
            // Checked when the runnable runs, so a cancel made after posting still stops delivery
            // and skips the follow-up runnable.
            if (mRequest.isCanceled()) {
                mRequest.finish();
                return;
            }
            if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse.getResult());
            } else {
                mRequest.deliverError(mResponse.getError());
            }
            // finish runs after delivery and before the follow-up runnable.
            mRequest.finish();
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
