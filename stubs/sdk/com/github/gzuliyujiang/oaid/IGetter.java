// Stand-in for the OAID library (com.github.gzuliyujiang.oaid): identifiers come from the device's own Settings.Secure and Build values.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
