/*
 * Shows a QR code to pay with. The channel and pay type come from the arguments and the amount
 * from the shared pay data. The server's link for the order, channel and amount is drawn as a
 * black and white bitmap. Closing the page asks the server how the order stands and ends the pay
 * with that code, or with PAYING when the request fails. Both requests use the order id from the
 * pay param.
 */
package com.obbedex.services.external.hex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbedex.services.core.Const;

/** The QR payment page: the server's payment link for the order and channel as a QR image, with the amount. */
public class PayQrFragment extends PayPageFragment {

    public static PayQrFragment newInstance(LoginInfo loginInfo, Const.PayChannel channel, int payType, int payAmount) {
        PayQrFragment fragment = new PayQrFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("channel", channel);
        arguments.putInt("pay_type", payType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_pay_qr");
        Bundle arguments = requireArguments();
        Const.PayChannel channel = (Const.PayChannel) arguments.getSerializable("channel");
        // what the checkout's order leaves to pay (the rest after a mix pay), less the coupon that
        // the app/H5 channel is told in coupon mode for goods
        PayData payData = getPayData();
        OrderDetailResponse.OrderInfo orderInfo = payData.getOrderInfo();
        int payAmount = payData.getPayParam().payAmount;
        // Example: pay type 1, pay mode 0, a payAmount of 1000 and a deduct price of 300 give 700.
        // That figure is both shown and sent for the link. Any other type or mode, or no order
        // info, leaves 1000.
        if (arguments.getInt("pay_type") == 1 && payData.getPayMode() == 0 && orderInfo != null) {
            payAmount -= orderInfo.getDeductPrice();
        }
        show("mumu_sdk_qr_title", text("mumu_sdk_qr_title", channelName(channel)));
        show("mumu_sdk_qr_amount", text("mumu_sdk_pay_amount", yuan(payAmount)));

        final String orderId = payData.getPayParam().orderId;
        PayApiClient.getInstance().requestQrLink(orderId, String.valueOf(channel), payAmount, new OrderCallback<JsonObject>(mAc) {
            @Override
            public void onSuccess(JsonObject response) {
                // The link can come back after the page is detached, so the image is set only
                // while the page is added.
                if (isAdded()) {
                    ((ImageView) view("mumu_sdk_qr_image")).setImageBitmap(qrImage(response.get("url").getAsString()));
                }
            }
        });

        // the pay ends as the server says the order stands
        onClick("mumu_sdk_qr_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayApiClient.getInstance().requestOrderState(orderId, new ApiCallback<JsonObject>(mAc) {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // The state string must name a PayResultCode constant, such as SUCCESS;
                        // valueOf throws for any other text.
                        finishPay(PayResultCode.valueOf(response.get("state").getAsString()));
                    }

                    @Override
                    public void onError(int code, String message) {
                        finishPay(PayResultCode.PAYING);
                    }
                });
            }
        });
        return root;
    }

    private static Bitmap qrImage(String link) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 360, 360);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: column x of row y sits at index y * width + x,
                    // the layout createBitmap reads when the stride equals the width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure is rethrown unchecked, so callers of qrImage need no catch.
            throw new IllegalArgumentException(e);
        }
    }
}
