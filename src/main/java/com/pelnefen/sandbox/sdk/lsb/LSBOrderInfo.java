/*
 * Holds one guest order and moves it across a Binder call as a Parcelable. writeToParcel and the
 * Parcel constructor handle the nine fields in one fixed order, so a field added or moved must
 * change in both places, or every later field is read into the wrong slot. An object built with
 * the no-argument constructor starts with a count of 1, an exchange rate of 1, an empty
 * description and ext, and a fixed currency name; the other fields are null or zero until set.
 */
package com.pelnefen.sandbox.sdk.lsb;

import android.os.Parcel;
import android.os.Parcelable;

/** A guest order; same fields and defaults as HuoOrderInfo. */
public class LSBOrderInfo implements Parcelable {
    private String cpOrderId;
    private float productPrice;
    private int productCount = 1;
    private String productId;
    private String productName;
    private String productDesc = "";
    private int exchangeRate = 1;
    private String currencyName = "金币";
    private String ext = "";

    public LSBOrderInfo() {
    }

    protected LSBOrderInfo(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; values from the parcel
        // replace the field defaults, including null strings.
        cpOrderId = in.readString();
        productPrice = in.readFloat();
        productCount = in.readInt();
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        exchangeRate = in.readInt();
        currencyName = in.readString();
        ext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpOrderId);
        dest.writeFloat(productPrice);
        dest.writeInt(productCount);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeInt(exchangeRate);
        dest.writeString(currencyName);
        dest.writeString(ext);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild an LSBOrderInfo from a parcel on the
     * receiving side.
     */
    public static final Creator<LSBOrderInfo> CREATOR = new Creator<LSBOrderInfo>() {
        @Override
        public LSBOrderInfo createFromParcel(Parcel in) {
            return new LSBOrderInfo(in);
        }

        @Override
        public LSBOrderInfo[] newArray(int size) {
            return new LSBOrderInfo[size];
        }
    };

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
