package com.pelnefen.sandbox.download;

/** A host app's look for the download rows (LetoDownloader.setStyle); it has no settings yet. */
public class DownloadStyle {
}
