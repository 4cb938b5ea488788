package com.example.expansion.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * This class demonstrates the minimal client implementation of the
 * DownloaderService from the Downloader library.
 */
public class SampleDownloaderService extends DownloaderService {

    // You must use the public key belonging to your publisher account
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
   // You should also modify this salt
   private static final byte[] SALT = new byte[] { 1, 2, 3,
        4, 5, 6, 7, 8, 9, 10,
        11, 12, 13, 14, 15, 16, 17,
        18, 19, 20 };
 

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        // Returns the field itself, not a copy, so a caller changing it alters the salt for every
        // later call.
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Built from the class reference, so renaming or moving SampleAlarmReceiver keeps this
        // name correct.
        return SampleAlarmReceiver.class.getName();
    }
}
