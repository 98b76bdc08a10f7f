/*
 * Builds byte buffers and fixed-width text for a receipt printer. Each byte-returning method pads,
 * centers, right-justifies or word-wraps text to a character width and encodes it as ISO-8859-1.
 * It then puts a 9-byte header in front, made of three 3-byte commands each ending in a parameter
 * byte. Most of these methods return null for an empty message or when encoding throws, so callers
 * must check the result before passing it to concat, which joins buffers in order. The
 * String-returning helpers (padRight, padLeft, centerTextString, centerStringNoFormat,
 * getLineItemTicket) do the same layout without encoding or header. Two Android helpers pick a
 * storage directory by API level and repeat a toast.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.util.EncodingUtils;

public class PrinterUniversal {
    /**
     * Pattern gives day, abbreviated month name and four-digit year joined by hyphens, with the
     * month text from the default locale. These are instance fields, so each PrinterUniversal has
     * its own pair. SimpleDateFormat is not thread-safe, so one instance should not be used from
     * several threads at once.
     */
    protected SimpleDateFormat sdFormat = new SimpleDateFormat("dd-MMM-yyyy");
    protected SimpleDateFormat sdShortFormat = new SimpleDateFormat("dd-MMM-yy");
    /**
     * A static mutable array, so writing any element changes it for every user of the class. It is
     * not part of the 9-byte header that the builders below write.
     */
    protected static byte[] codePageCommand = { 0x1c, 0x2e, 0x1b, 0x74, 0x10};
    /**
     * Encodes with ISO-8859-1 and adds no command header, unlike the getByteString family.
     */
    public  static byte[] getText(String text) {
        return EncodingUtils.getBytes(text,"iso-8859-1");
    }
    /**
     * Buffer layout: bold goes in byte 2, type in byte 5 and the size byte in byte 8 (0-based),
     * and the message bytes start at index 9. For example, a 4-character message yields a 13-byte
     * buffer.
     */
    public  static byte[] getByteString(String msg, int bold, int type, int charHSize, int charWSize) {
        // Returns null before any encoding if the message is empty, height or width is outside
        // 0..3, or type is outside 0..1. bold is not range-checked and is only cast to a byte, so
        // 257 becomes 1.
        boolean v1 = ((msg.length() == 0) | (charHSize < 0)) | (charHSize > 3);
        boolean v2 = (v1 | (charWSize < 0)) | (charWSize > 3);
        boolean v3 = (v2 | (type < 0)) | (type > 1);
        byte[] buffer = null;
        if(v3) {
            return null;
        }
        try {
            byte[] msgByte = msg.getBytes("iso-8859-1");
            // The 9 extra bytes hold the three commands. If getBytes throws, buffer stays null
            // because it is only allocated after encoding succeeds.
            buffer = new byte[msgByte.length + 9];
            byte[] boldCommand = new byte[] { 27, 69, 0 };
            boldCommand[2] = (byte) bold;
            byte[] fontCommand = new byte[] { 27, 77, 0 };
            fontCommand[2] = (byte) type;
            byte[] sizeCommand = new byte[] { 29, 33, 0 };
            int[] heightSizes = new int[] { 0, 1, 2, 3 };
            int[] widthSizes = new int[] { 0, 16, 32, 48 };
            // GS ! takes the width in its high nibble and the height in its low one: size byte =
            // width index * 16 + height index. For example, charHSize 1 and charWSize 2 give
            // 32 + 1 = 33. The range check above keeps both indices inside the 4-entry tables.
            sizeCommand[2] = (byte) (widthSizes[charWSize] + heightSizes[charHSize]);
            // The parts are written at running offsets 0, 3, 6 and 9, in the order bold, font,
            // size, then text.
            System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
            System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
            System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
            System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        }
        return buffer;
    }
    /**
     * Same layout as the five-argument overload with every parameter fixed at 0. The header is
     * therefore constant, and only an empty message gives null.
     */
    public  static byte[] getByteString(String msg) {
        byte[] buffer = null;
        int type = 0, bold = 0,  charWSize = 0, charHSize = 0;
        boolean v1 = ((msg.length() == 0) | (charHSize < 0)) | (charHSize > 3);
        boolean v2 = (v1 | (charWSize < 0)) | (charWSize > 3);
        boolean v3 = (v2 | (type < 0)) | (type > 1);
        if(v3) {
            return buffer;
        } else {
            try {
                byte[] msgByte = msg.getBytes("iso-8859-1");

                buffer = new byte[msgByte.length + 9];
                byte[] boldCommand = new byte[] { 27, 69, 0 };
                boldCommand[2] = (byte) bold;
                byte[] fontCommand = new byte[] { 27, 77, 0 };
                fontCommand[2] = (byte) type;
                byte[] sizeCommand = new byte[] { 29, 33, 0 };
                int[] heightSizes = new int[] { 0, 1, 2, 3 };
                int[] widthSizes = new int[] { 0, 16, 32, 48 };
                sizeCommand[2] = (byte) (widthSizes[charHSize] + heightSizes[charWSize]);
                System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
                System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
                System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
                System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                localUnsupportedEncodingException.printStackTrace();
            }
            return buffer;
        }
    }

    /**
     * Only type 0 pads the message with trailing spaces to strSize characters, so "Milk" with
     * strSize 8 becomes "Milk    ". Types 1 and 2 encode the message unchanged. The font byte in
     * the header is written as 0 whatever type is, so type only affects padding.
     */
    public static byte[] getByteString(String msg, int strSize, int type) {
        byte[] buffer = null,msgByte=null;
        int bold = 0,  charWSize = 0, charHSize = 0;

        if(msg.length() == 0) {
            return  null;
        }
        if(type==0) {
            try {
                // The format width is a minimum, so a message longer than strSize is kept whole
                // rather than cut.
                msg = String.format("%-" + strSize + "s",msg) ;
                msgByte = msg.replace(' ', ' ').getBytes("iso-8859-1");
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                localUnsupportedEncodingException.printStackTrace();
                return  null;
            }
        }else if(type==1) {
            try {
                msgByte = msg.getBytes("iso-8859-1");
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                localUnsupportedEncodingException.printStackTrace();
                return  null;
            }
        }else if(type==2) {
            try {
                msgByte = msg.getBytes("iso-8859-1");
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                localUnsupportedEncodingException.printStackTrace();
                return  null;
            }
        }
        buffer = new byte[msgByte.length + 9];
        byte[] boldCommand = new byte[] { 27, 69, 0 };
        boldCommand[2] = (byte) bold;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = 0;
        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[charHSize] + heightSizes[charWSize]);
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);
        return buffer;
    }

    /**
     * Centers msg in setUpWidth columns, then replaces every space with the given character, both
     * the padding and any spaces inside msg. Only an empty msg returns null.
     */
    public static byte[] getByteStringCenterString(int setUpWidth, String msg,Character space) {
        int startingLocationPaddingChars = 0;
        byte[] buffer = null, msgByte=null;
        int bold = 0,type = 0,  charWSize = 0, charHSize = 0;

        if(msg.length() == 0) {
            return  null;
        }
        try {
            // Left padding is half the free space, rounded down, and the rest goes on the right.
            // Width 32 and "TOTAL" (5 characters) give 13 spaces before and 14 after. If msg is
            // wider than setUpWidth, the division goes negative but the format width stays at
            // least msg.length(), so msg comes back unchanged and wider than the line.
            startingLocationPaddingChars = (setUpWidth - msg.length())/2;
            String s0 = String.format("%" + (startingLocationPaddingChars+msg.length()) + "s", msg);
            msg= String.format("%-" + setUpWidth + "s",s0) ;
            msgByte = msg.replace(' ', space).getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
            return  null;
        }
        buffer = new byte[msgByte.length + 9];
        byte[] boldCommand = new byte[] { 27, 69, 0 };
        boldCommand[2] = (byte) bold;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = (byte) type;
        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[charHSize] + heightSizes[charWSize]);
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);
        return buffer;
    }
    /**
     * Right-justifies msg1 in justifyWdth1 columns and msg2 in justifyWdth2, joins them, and adds
     * the all-zero header. For example, "Total", 10, true, "12.50", 8 gives "    Total:" + "
     * 12.50": 18 text bytes in a 27-byte buffer. Only an empty msg1 returns null; an empty msg2
     * becomes justifyWdth2 spaces.
     */
    public static byte[] getByteStringTwoDivision(String msg1, int justifyWdth1, boolean addColon, String msg2, int justifyWdth2) {
        byte[] buffer = null, msgByte1, msgByte2, cMsgByte;
        int bold = 0,type = 0,  charWSize = 0, charHSize = 0;

        if(msg1.length() == 0) {
            return  null;
        }

            try {
                // The colon is appended before justifying, so it counts toward justifyWdth1.
                msg1 =  String.format("%"+justifyWdth1+"s", addColon?msg1+":":msg1);
                msgByte1 = msg1.getBytes("iso-8859-1");

                msg2 =  String.format("%"+justifyWdth2+"s", msg2);
                msgByte2 = msg2.getBytes("iso-8859-1");
                cMsgByte = concat(msgByte1,msgByte2);

            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                localUnsupportedEncodingException.printStackTrace();
                return  null;
            }

        buffer = new byte[cMsgByte.length + 9];
        byte[] boldCommand = new byte[] { 27, 69, 0 };
        boldCommand[2] = (byte) bold;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = (byte) type;
        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[charHSize] + heightSizes[charWSize]);
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(cMsgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, cMsgByte.length);
        return buffer;
    }

    /**
     * Lays out two wrapped text columns side by side for exactly numberOfLinesUsed rows. Each row
     * is column 1 padded to numberOfCharPerLine_1, one space, column 2 padded to
     * numberOfCharPerLine_2, and a newline. Rows with no wrapped text left are blank padding, and
     * wrapped lines beyond numberOfLinesUsed are dropped. For example, widths 10 and 8 over 2 rows
     * give two 19-character rows, each followed by "\n".
     */
    public static String getLineItemTicket(int numberOfLinesUsed, int numberOfCharPerLine_1, String line_1, int numberOfCharPerLine_2, String line_2){
        //extract lines
        String[] line_1_a,line_2_b;
        if(line_1.length()>numberOfCharPerLine_1) {//oversize, breakline before it hits max. chars
                // indexOf gives -1 when there is no dot, so foundDecimal becomes 0 and the first
                // branch applies. If the first dot lies within the column width, every dot gets a
                // trailing space so the wrapper can break after it. Otherwise a newline is
                // inserted before every dot.
                int foundDecimal = line_1.indexOf(".")+1;
                line_1 = line_1.replace(".",foundDecimal <= numberOfCharPerLine_1?". ":"\n.");
        }
        // WordUtils.wrap breaks at spaces and inserts System.lineSeparator(), which is what the
        // split uses. In this two-argument form it does not split a word longer than the width, so
        // such a line stays wider than its column; padRight does not truncate it either.
        line_1_a = WordUtils.wrap(line_1, numberOfCharPerLine_1).split(System.lineSeparator());
        line_2_b = WordUtils.wrap(line_2, numberOfCharPerLine_2).split(System.lineSeparator());

        String lineItem = "";
        for(int n=0;n<numberOfLinesUsed;n++){
            // Rows past the end of either wrapped array are filled with spaces, so both columns
            // keep their width on every row.
            String s0 = line_1_a.length>n?PrinterUniversal.padRight(line_1_a[n], numberOfCharPerLine_1):PrinterUniversal.padRight("", numberOfCharPerLine_1);
            String s1 = line_2_b.length>n?PrinterUniversal.padRight(line_2_b[n], numberOfCharPerLine_2):PrinterUniversal.padRight("", numberOfCharPerLine_2);
            lineItem = lineItem+s0+" "+s1+"\n";
        }
        return  lineItem;
    }
    /**
     * Builds three columns: msg1 left-justified, msg2 centered and msg3 right-justified, each
     * padded to its own width. In each column every space, including any inside the text, is
     * replaced by that column's fill character. The columns are then concatenated behind the
     * all-zero header. Only an empty msg1 returns null.
     */
    public static byte[] getByteStringThreeDivision(String msg1, Character space1, int justifyWdth1, String msg2,Character space2, int justifyWdth2, String msg3,Character space3, int justifyWdth3) {
        byte[] buffer = null, cMsgByte;
        int bold = 0,type = 0,  charWSize = 0, charHSize = 0;

        if(msg1.length() == 0) {
            return  null;
        }

        try {
            msg1 = String.format("%-" + justifyWdth1 + "s", msg1);
            msg1 = msg1.replace(' ', space1);

            // Centering uses the same half-the-free-space rule as getByteStringCenterString. For
            // example, "x2" in width 7 gets (7 - 2) / 2 = 2 spaces before and 3 after.
            msg2 = String.format("%-" + justifyWdth2 + "s", String.format("%" + (msg2.length() + (justifyWdth2 - msg2.length()) / 2) + "s", msg2));
            msg2 = msg2.replace(' ', space2);

            msg3 = String.format("%" + justifyWdth3 + "s", msg3);
            msg3 = msg3.replace(' ', space3);
            // The total width of the line is justifyWdth1 + justifyWdth2 + justifyWdth3, unless a
            // column's text is already wider than its width.
            cMsgByte = concat(msg1.getBytes("iso-8859-1"), msg2.getBytes("iso-8859-1"), msg3.getBytes("iso-8859-1"));

        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
            return  null;
        }

        buffer = new byte[cMsgByte.length + 9];
        byte[] boldCommand = new byte[] { 27, 69, 0 };
        boldCommand[2] = (byte) bold;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = (byte) type;
        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[charHSize] + heightSizes[charWSize]);
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(cMsgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, cMsgByte.length);
        return buffer;
    }

    /**
     * Gives the signed decimal value of the byte, not a character. For example, (byte) 0xE9 is 233
     * - 256, which yields "-23".
     */
    public  static String convertByteToString(byte m){
        return ""+ m;
    }


    /**
     * Word-wraps txt at maxNumberOfCharsPerLine and ends every wrapped line, including the last,
     * with "\n" before adding the all-zero header. Empty txt returns null. If encoding throws,
     * null is returned too, because buffer is only allocated after getBytes.
     */
    public  static   byte[] getLineTicket(int maxNumberOfCharsPerLine, String txt) {
        byte[] buffer = null;
        if (txt.length() == 0) {
            return null;
        }
        String lines[] = WordUtils.wrap(txt, maxNumberOfCharsPerLine).split(System.lineSeparator());
        String s = "";
        for(String d : lines) {
            s+=(d +"\n");
        }
        byte[] msgByte = null;

        try {
            msgByte = s.getBytes("iso-8859-1");
            buffer = new byte[msgByte.length + 9];
            byte[] boldCommand = new byte[]{27, 69, 0};
            boldCommand[2] = 0;

            byte[] fontCommand = new byte[] { 27, 77, 0 };
            fontCommand[2] = 0;
            byte[] sizeCommand = new byte[] { 29, 33, 0 };
            int[] heightSizes = new int[] { 0, 1, 2, 3 };
            int[] widthSizes = new int[] { 0, 16, 32, 48 };
            sizeCommand[2] = (byte) (widthSizes[0] + heightSizes[0]);
            System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
            System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
            System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
            System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        }
        return buffer;
    }
    /**
     * Centers the string in maxNumberOfCharsPerLine columns with spaces, using half the free space
     * rounded down on the left, and adds the all-zero header. The output matches
     * centerString(String, int).
     */
    public static  byte[]  centerString(int maxNumberOfCharsPerLine, String stringToBeCentered) {
        byte[] buffer = null, msgByte=null;
        if(stringToBeCentered.length()==0) {
            return  null;
        }
        try {
            String s0 = String.format("%" + (stringToBeCentered.toString().length() + (maxNumberOfCharsPerLine - stringToBeCentered.toString().length()) / 2) + "s", stringToBeCentered);
            String s1 ;
            s1 = String.format("%-" + maxNumberOfCharsPerLine + "s", s0) ;
            msgByte = s1.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
            return  null;
        }
        byte[] boldCommand = new byte[]{27, 69, 0};
        boldCommand[2] = 0;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = 0;

        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[0] + heightSizes[0]);

        buffer = new byte[msgByte.length + 9];
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);

        return buffer;
    }

    /**
     * Gives the same centered, space-padded line as centerString(int, String), but as a String
     * with no header. Empty input returns null.
     */
    public static  String centerStringNoFormat(int maxNumberOfCharsPerLine, String stringToBeCentered) {
        if(stringToBeCentered.length()==0) {
            return  null;
        }
        try {
            String s0 = String.format("%" + (stringToBeCentered.toString().length() + (maxNumberOfCharsPerLine - stringToBeCentered.toString().length()) / 2) + "s", stringToBeCentered);
            String s1 = String.format("%-" + maxNumberOfCharsPerLine + "s", s0) ;
            byte[] msgByte = s1.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
            return  null;
        }
        return String.format("%-" + maxNumberOfCharsPerLine + "s", String.format("%" + (stringToBeCentered.toString().length() + (maxNumberOfCharsPerLine - stringToBeCentered.toString().length()) / 2) + "s", stringToBeCentered)) ;
    }

    /**
     * String form of centerString(int, String, Character): the text is centered, padded to the
     * width, and every space becomes the fill character. Unlike the byte versions, it has no
     * empty-string check.
     */
    public static String centerTextString(int maxNumberOfCharsPerLine, String stringToBeCentered, Character space){
        return String.format("%-" + maxNumberOfCharsPerLine + "s",
                                  String.format("%" + (stringToBeCentered.length() + (maxNumberOfCharsPerLine - stringToBeCentered.length()) / 2) + "s", stringToBeCentered)
                                ).replace(' ',space);
    }

    /**
     * Works like centerString(int, String), except that every space, padding and inner ones alike,
     * becomes the fill character. For example, width 9, "AB" and '-' give "---AB----": (9 - 2) / 2
     * = 3 before and 4 after.
     */
    public static byte[] centerString(int maxNumberOfCharsPerLine, String stringToBeCentered, Character space){
        byte[] buffer = null, msgByte=null;
        if(stringToBeCentered.length()==0) {
            return  null;
        }

       try {
            msgByte = String.format("%-" + maxNumberOfCharsPerLine + "s",
                                   String.format("%" + (stringToBeCentered.length() + (maxNumberOfCharsPerLine - stringToBeCentered.length()) / 2) + "s", stringToBeCentered)
                                 ).replace(' ',space).getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
            return  null;
        }
        byte[] boldCommand = new byte[]{27, 69, 0};
        boldCommand[2] = 0;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = 0;
        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[0] + heightSizes[0]);

        buffer = new byte[msgByte.length + 9];
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);

        return buffer;
    }



    /**
     * The argument order is swapped relative to centerString(int, String), but the bytes produced
     * are the same.
     */
    public static byte[] centerString(String stringToBeCentered, int maxNumberOfCharsPerLine) {
        byte[] buffer = null, msgByte=null;
        if(stringToBeCentered.length()==0) {
            return  null;
        }
        try {
            String s0 = String.format("%" + (stringToBeCentered.toString().length() + (maxNumberOfCharsPerLine - stringToBeCentered.toString().length()) / 2) + "s", stringToBeCentered);
            String s1;
            s1 = String.format("%-" + maxNumberOfCharsPerLine + "s", s0) ;
            msgByte = s1.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
            return  null;
        }
        byte[] boldCommand = new byte[]{27, 69, 0};
        boldCommand[2] = 0;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = 0;

        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[0] + heightSizes[0]);

        buffer = new byte[msgByte.length + 9];
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);

        return buffer;
    }

    /**
     * Right-justifies the text in maxNumberOfCharsPerLine columns, with spaces on the left, and
     * adds the all-zero header. Text already at or over the width is kept as it is.
     */
    public static byte[]  padLeft2(String stringToBeLeftPadded, int maxNumberOfCharsPerLine) {
        byte[] buffer = null, msgByte=null;
        if(stringToBeLeftPadded.length()==0) {
            return  null;
        }
        try {
            String s0 = String.format("%" + (maxNumberOfCharsPerLine) + "s", stringToBeLeftPadded);
            msgByte = s0.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
            return  null;
        }
        byte[] boldCommand = new byte[]{27, 69, 0};
        boldCommand[2] = 0;
        byte[] fontCommand = new byte[] { 27, 77, 0 };
        fontCommand[2] = 0;

        byte[] sizeCommand = new byte[] { 29, 33, 0 };
        int[] heightSizes = new int[] { 0, 1, 2, 3 };
        int[] widthSizes = new int[] { 0, 16, 32, 48 };
        sizeCommand[2] = (byte) (widthSizes[0] + heightSizes[0]);

        buffer = new byte[msgByte.length + 9];
        System.arraycopy(boldCommand, 0, buffer, 0, boldCommand.length);
        System.arraycopy(fontCommand, 0, buffer, boldCommand.length, fontCommand.length);
        System.arraycopy(sizeCommand, 0, buffer, boldCommand.length + fontCommand.length, sizeCommand.length);
        System.arraycopy(msgByte, 0, buffer, boldCommand.length + fontCommand.length + sizeCommand.length, msgByte.length);

        return buffer;
    }

    /**
     * Adds trailing spaces up to the width. Longer strings are returned whole, not cut.
     */
    public static String padRight(String stringToBeRightPadded, int maxNumberOfCharsPerLine) {
        return String.format("%-" +maxNumberOfCharsPerLine+"s", stringToBeRightPadded);
    }
    /**
     * Adds leading spaces up to the width. Longer strings are returned whole, not cut.
     */
    public static String padLeft(String stringToBeLeftPadded, int maxNumberOfCharsPerLine) {
        return String.format("%" +maxNumberOfCharsPerLine+"s", stringToBeLeftPadded);
    }

    /**
     * Every space in the result becomes fillChar, including spaces inside the original text. For
     * example, "A B", '.', 5 gives "A.B..".
     */
    public static String padRight(String stringToBeRightPadded, Character fillChar, int maxNumberOfCharsPerLine) {
        return String.format("%-" +maxNumberOfCharsPerLine+"s", stringToBeRightPadded).replace(' ',fillChar);
    }
    /**
     * Every space in the result becomes fillChar, including inner ones. For example, "7", '0', 3
     * gives "007".
     */
    public static String padLeft(String stringToBeLeftPadded, Character fillChar, int maxNumberOfCharsPerLine) {
        return String.format("%" +maxNumberOfCharsPerLine+"s", stringToBeLeftPadded).replace(' ',fillChar);
    }



    /**
     * Copies the arrays in argument order into one new array whose length is the sum of theirs.
     * With no arguments it returns an empty array.
     */
    public static byte[] concat(byte[]... arrays) {
        // Determine the length of the result array
        int totalLength = 0;
        for (int i = 0; i < arrays.length; i++)
        {
            totalLength += arrays[i].length;
        }

        // create the result array
        byte[] result = new byte[totalLength];

        // copy the source arrays into the result array
        int currentIndex = 0;
        for (int i = 0; i < arrays.length; i++)
        {
            System.arraycopy(arrays[i], 0, result, currentIndex, arrays[i].length);
            currentIndex += arrays[i].length;
        }

        return result;
    }

    /**
     * Uses the same centering as the three-argument centerTextString, but keeps spaces as the
     * padding.
     */
    public static String centerTextString(int total_width, String item_name) {
        return String.format("%-" + total_width + "s",
                               String.format("%" + (item_name.length() + (total_width - item_name.length()) / 2) + "s",item_name)
                             );

    }

    /**
     * Chooses the base directory by comparing the running API level with the integer resource
     * android11_api_level_30. At or above that level it uses the public Documents directory; below
     * it, the root of external storage. TicketUniversal uses the same rule.
     */
    protected static String getDirectoryPath(Context context) {
        String path = null;
        if (Build.VERSION.SDK_INT >= context.getResources().getInteger(R.integer.android11_api_level_30)) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }

    /**
     * Shows a new toast `times` times, each with the given duration. A count of zero or less shows
     * nothing.
     */
    public static void showToast(Context context, String text, int times, int length) {
        for (int i = 0; i< times; i++) {
            Toast.makeText(context, text,
                    length).show();
        }
    }
}
