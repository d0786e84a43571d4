// Stand-in for Luban (top.zibin.luban, real): told on the main thread when compression starts, gives a file, or fails.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
