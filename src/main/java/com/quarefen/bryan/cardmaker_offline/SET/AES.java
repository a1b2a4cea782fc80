/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, taking the IV and key
 * from the caller on each call. Each method builds a fresh Cipher, so they share no state, and
 * both report any failure by returning null instead of throwing.
 */
package com.quarefen.bryan.cardmaker_offline.SET;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    public static byte[] EncryptAES(byte[] iv, byte[] key, byte[] data) {
        byte[] encryptedData;

        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec=new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            encryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            // A null IV or key, a key that is not 16, 24 or 32 bytes, or an IV that is not 16
            // bytes all end here as null.
            encryptedData = null;
        }

        return encryptedData;
    }

    public static byte[] DecryptAES(byte[] iv, byte[] key, byte[] data) {        //三組值 解密用的Iv 解密用的Key 解密內容
        byte[] decryptedData;

        try {
            IvParameterSpec ivSpec=new IvParameterSpec(iv);
            SecretKeySpec keySpec=new SecretKeySpec(key, "AES");

            Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            decryptedData=cipher.doFinal(data);
        } catch(Exception e) {
            // A ciphertext length that is not a multiple of 16, or padding that does not check out
            // after decryption, also ends here as null.
            decryptedData=null;
        }

        return decryptedData;
    }
}
