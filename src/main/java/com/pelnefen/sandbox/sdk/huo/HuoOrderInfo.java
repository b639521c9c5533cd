/*
 * Parcelable order record that LSBSdkImpl passes to the remote request handler when a payment
 * starts. It can be built empty with defaults, rebuilt from a Parcel, or copied field by field
 * from an LSBOrderInfo. writeToParcel and the Parcel constructor must handle the nine fields in
 * the same order and with the same types, because a Parcel has no field names. Adding or
 * reordering a field means changing both of them together.
 */
package com.pelnefen.sandbox.sdk.huo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnefen.sandbox.sdk.lsb.LSBOrderInfo;

public class HuoOrderInfo implements Parcelable {
    private String cpOrderId;
    private float productPrice;
    private int productCount;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * These field initializers run before every constructor, but only the no-arg constructor keeps
     * them. The Parcel and LSBOrderInfo constructors overwrite both values.
     */
    private int exchangeRate = 1;
    private String currencyName = "金币";
    private String ext;

    /**
     * A new order starts with a count of 1 and empty desc and ext. cpOrderId, productId and
     * productName stay null, and the price is 0.
     */
    public HuoOrderInfo() {
        this.productCount = 1;
        this.productDesc = "";
        this.ext = "";
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, float, int, three strings, int, two
     * strings. One mismatch would shift every later field.
     */
    public HuoOrderInfo(Parcel source) {
        this.cpOrderId = source.readString();
        this.productPrice = source.readFloat();
        this.productCount = source.readInt();
        this.productId = source.readString();
        this.productName = source.readString();
        this.productDesc = source.readString();
        this.exchangeRate = source.readInt();
        this.currencyName = source.readString();
        this.ext = source.readString();
    }

    /**
     * Copies all nine fields without validation, so the LSB values replace the default exchange
     * rate and currency name.
     */
    public HuoOrderInfo(LSBOrderInfo orderInfo) {
        this.cpOrderId = orderInfo.getCpOrderId();
        this.productPrice = orderInfo.getProductPrice();
        this.productCount = orderInfo.getProductCount();
        this.productId = orderInfo.getProductId();
        this.productName = orderInfo.getProductName();
        this.productDesc = orderInfo.getProductDesc();
        this.exchangeRate = orderInfo.getExchangeRate();
        this.currencyName = orderInfo.getCurrencyName();
        this.ext = orderInfo.getExt();
    }

    @Override
    public int describeContents() {
        return 0;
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

    /**
     * Android uses CREATOR to rebuild instances that cross the binder. createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<HuoOrderInfo> CREATOR = new Parcelable.Creator<HuoOrderInfo>() {
        @Override
        public HuoOrderInfo createFromParcel(Parcel source) {
            return new HuoOrderInfo(source);
        }

        @Override
        public HuoOrderInfo[] newArray(int size) {
            return new HuoOrderInfo[size];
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
