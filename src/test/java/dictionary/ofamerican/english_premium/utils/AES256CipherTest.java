/*
 * Checks that encoding a word with Contants.KEY_CIPHER gives the same text on each call, that this
 * text differs from the word, and that decoding the trimmed text gives the word back.
 */
package dictionary.ofamerican.english_premium.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AES256CipherTest {
    @Test
    public void encodeIsStableAndDecodesBack() throws Exception {
        // Both encodings are trimmed before they are compared, so only whitespace at either end
        // may differ between them.
        String once = AES256Cipher.AES_Encode("abandon", Contants.KEY_CIPHER).trim();
        assertEquals(once, AES256Cipher.AES_Encode("abandon", Contants.KEY_CIPHER).trim());
        assertNotEquals("abandon", once);
        assertEquals("abandon", AES256Cipher.AES_Decode(once, Contants.KEY_CIPHER));
    }
}
