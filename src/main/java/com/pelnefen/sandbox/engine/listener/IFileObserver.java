package com.pelnefen.sandbox.engine.listener;

/** content is null when the file could not be read. */
public interface IFileObserver {
    /**
     * fileName alone identifies the file; no package name is passed with it.
     */
    void onAppFileChanged(String fileName, byte[] content);
}
