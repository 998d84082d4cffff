/*
 * Accumulates response bytes chunk by chunk and, after every chunk, tries to parse the whole
 * buffer as JSON of the subclass's type. On success it runs onParsed, emits true on the response
 * subject and calls the listener's onSuccess. On a failed parse it asks the listener to retry once
 * and then reports an error, clearing the buffer when the chunk holds a zero byte. Subclasses
 * supply getType and may override setResult, onParsed and containsTerminator to filter results,
 * post-process them or change when the buffer is cleared.
 */
package app.net.response;

import com.google.gson.JsonSyntaxException;

import app.common.JsonHelper;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;

public abstract class ResponseReader<T> {
    public ResponseListener listener = null;

    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public boolean errorRetried = false;

    public PublishSubject<Boolean> responseSubject = PublishSubject.create();
    public T result;

    public ResponseReader() {
    }

    public ResponseReader(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that chunks arriving from several threads are appended and parsed one at a
     * time. Zero bytes are dropped before buffering, so they never reach the JSON text.
     */
    public final synchronized ResponseReader<T> feed(byte[] bytes) {
        try {
            for (byte b : bytes) {
                if (b != 0) {
                    buffer.write(b);
                }
            }
            setResult(JsonHelper.fromJson(stripHexEscapes(buffer.toString().trim()), getType()));

            if (result != null) {
                onParsed();

                responseSubject.onNext(Boolean.TRUE);
                if (listener != null)
                    listener.onSuccess();
            } else {
                // A parse that yields no object, including one that a subclass's setResult
                // declined to store, discards everything buffered so far.
                reset();
            }
        } catch (JsonSyntaxException | NumberFormatException e) {
            // handleParseError dereferences the listener, so without a listener a parse failure
            // only leaves the bytes buffered.
            if (listener != null)
                handleParseError();

            // Checks the raw chunk rather than the buffer, because zero bytes were never written
            // to the buffer.
            if (containsTerminator(bytes))
                reset();
        }
        return this;
    }

    /**
     * Collapses each run of \x escapes with up to two hex digits into one U+FFFD character, e.g.
     * ab\x0A\x0Bcd becomes ab, U+FFFD, cd.
     */
    public final String stripHexEscapes(String input) {
        return input.replaceAll("(\\\\x[0-9a-fA-F]{0,2})+", "\uFFFD");
    }

    public boolean containsTerminator(byte[] bytes) {
        return containsByte(bytes, (byte) 0);
    }

    public final boolean containsByte(byte[] data, byte b) {
        for (int x = 0; x < data.length; x++) {
            if (data[x] == b) {
                return true;
            }
        }
        return false;
    }

    public void onParsed() {
    }

    public Observable<Boolean> getResponseObservable() {
        return responseSubject;
    }

    public T getResult() {
        return result;
    }

    public ResponseReader<T> reset() {
        buffer.reset();
        result = null;
        errorRetried = false;
        return this;
    }

    /**
     * errorRetried makes the first failure since the last reset trigger onRetry and every later
     * failure trigger onError.
     */
    public final void handleParseError() {
        if (!errorRetried) {
            errorRetried = true;
            listener.onRetry();
        } else {
            listener.onError();
        }
    }

    public void cancel() {
        if (listener != null)
            listener.onCancel();
    }

    /**
     * If an override leaves result null, feed treats the parse as empty and resets the buffer.
     */
    public void setResult(T result) {
        this.result = result;
    }

    public abstract Class<T> getType();

    public interface ResponseListener {
        void onSuccess();

        void onError();

        void onCancel();

        void onRetry();
    }
}
