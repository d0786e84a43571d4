/*
 * Encrypts a password with DES in CBC mode, keyed by the user name, and Base64-encodes the result;
 * decodeLoginINfo reverses this. Both methods derive the same 8-byte key from the user name, so a
 * value decodes only with the same user name. Errors in the cipher steps are caught and produce an
 * empty string.
 */
package com.dornemex.emp.shell;

import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ShellUtils {

    /**
     * Only resets the in-memory flag; isSsoMode() rereads the stored value from
     * ShellSPConfigModule while the flag is false.
     */
    public static void clearShellContext() {
        ShellContextParamsModule.getInstance().setSsoMode(false);
    }


    public static String encodeLoginInfo(String userName, String password) {

        String result = "";
        byte[] keybts = new byte[8];
        try {
            byte[] utfBytes = userName.getBytes("UTF-8");
            // The key is the first 8 UTF-8 bytes of the user name, zero-padded. For example, "abc"
            // gives a,b,c,0,0,0,0,0, and a 10-byte name is cut to 8 bytes. A null userName throws
            // here and the method returns "".
            if (utfBytes.length < 8) {
                System.arraycopy(utfBytes, 0, keybts, 0, utfBytes.length);
                for (int i = utfBytes.length; i < 8; i++) {
                    keybts[i] = 0;
                }
            } else {
                System.arraycopy(utfBytes, 0, keybts, 0, 8);
            }

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKey desKey = new SecretKeySpec(keybts, "DES");
            // The same 8 bytes also serve as the IV, so output is fixed for a given user name and
            // password. decodeLoginINfo depends on this by rebuilding the identical IV.
            IvParameterSpec iv = new IvParameterSpec(keybts);
            cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);

            // PKCS5 padding rounds the ciphertext up to a whole 8-byte block: a 5-byte password
            // gives 8 bytes, and an 8-byte password gives 16.
            byte[] enryptBts = cipher.doFinal(password.getBytes("UTF-8"));
            result = Base64.encode(enryptBts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public static String decodeLoginINfo(String userName, String enryptPassword) {
        String result = "";
        // This runs outside the try block, so unlike the cipher steps, an exception here is not
        // caught by this method.
        byte[] enryptBts = Base64.decode(enryptPassword);
        byte[] keybts = new byte[8];
        try {
            byte[] utfBytes = userName.getBytes("UTF-8");
            if (utfBytes.length < 8) {
                System.arraycopy(utfBytes, 0, keybts, 0, utfBytes.length);
                for (int i = utfBytes.length; i < 8; i++) {
                    keybts[i] = 0;
                }
            } else {
                System.arraycopy(utfBytes, 0, keybts, 0, 8);
            }

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKey desKey = new SecretKeySpec(keybts, "DES");
            IvParameterSpec iv = new IvParameterSpec(keybts);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            // A wrong user name typically fails the padding check. The exception is then caught
            // and "" is returned.
            byte[] decryptBts = cipher.doFinal(enryptBts);
            result = new String(decryptBts, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
