package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.fenroza.yunshang.mobile.model.Contacter;
import com.fenroza.yunshang.mobile.model.MessageEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {
    /**
     * Set to null before and after decoding in readImageDrawable, so it keeps a bitmap only while
     * that method runs.
     */
    private static Bitmap mBitmap;
    /**
     * The most recent pool built by playSound, kept so the next call can release it before
     * building another.
     */
    private static SoundPool mLastSoundPool;

    /**
     * Every timestamp passed to getDateMillis, and so to isShowTime, must match this pattern;
     * otherwise it parses to 0.
     */
    private static SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * 60,000 ms; isShowTime compares gaps against this value.
     */
    private static final long TIMEINTERVAL = 1 * 60 * 1000;

    public static String transfer2Json(MessageEntry entry) {
        // Stays null and is returned as null if any put throws JSONException.
        String jsonStr = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("mId", entry.mId);
            obj.put("userId", entry.userId);
            obj.put("nickName", entry.nickName);
            obj.put("headerUrl", entry.headerUrl);
            obj.put("sex",entry.sex);
            /** 格式：谁发的_发送的类型 */
            String type = 2 + "_" + entry.type;
            obj.put("type", type);
            obj.put("content", entry.content);
            obj.put("time", entry.time);
            obj.put("videoId", entry.videoId);
            obj.put("address", entry.address);
            jsonStr = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Every key must be present: a missing key throws JSONException and a bad type string throws
     * from transferType. Both are caught, so any failure returns null.
     */
    public static MessageEntry parseJson(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String mId = jsonObj.getString("mId");
            String userId = jsonObj.getString("userId");
            String nickName = jsonObj.getString("nickName");
            String headerUrl = jsonObj.getString("headerUrl");
            int sex = jsonObj.getInt("sex");
            /** 格式：谁发的_发送的类型 */
            String typeStr = jsonObj.getString("type");
            int[] type = transferType(typeStr);
            String content = jsonObj.getString("content");
            String time = jsonObj.getString("time");
            String videoId = jsonObj.getString("videoId");
            String address = jsonObj.getString("address");
            // Only the second half of the type string, the message type, reaches the entry; the
            // sender half is dropped and the other arguments are fixed constants.
            MessageEntry entry = new MessageEntry(mId, 1, "", userId, nickName,
                    headerUrl, type[1], content, time, address, videoId,
                    1, sex);
            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MessageEntry parseJsonforJpush(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The user fields are read from the nested object "tt"; if it or any of its keys is
            // missing, the method returns null.
            JSONObject jsonObj2 = jsonObj.getJSONObject("tt");

            String mMeId = jsonObj2.getString("userAccount");
            String nickName = jsonObj2.getString("nickName");
            String headerUrl = jsonObj2.getString("portraitUrl");
            String userId = jsonObj2.getString("userId");
            MessageEntry entry = new MessageEntry(userId, nickName, headerUrl,
                    mMeId);
            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUUID() {
        // A random UUID has 36 characters including four hyphens, so removing them leaves 32 hex
        // characters.
        String str = UUID.randomUUID().toString();
        if (str != null)
            str = str.replaceAll("-", "");
        return str;
    }

    public static Bitmap readImageBitmap(File imgFile) {
        Bitmap bitmap;
        try {
            // decodeFile gives null for a file it cannot decode; an OutOfMemoryError is caught and
            // also yields null.
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Drawable readImageDrawable(String path, String path2) {
        Drawable drawable;
        try {
            mBitmap = null;
            // The two parts are joined with no separator, so path must end with one.
            mBitmap = BitmapFactory.decodeFile(path + path2);
            if (mBitmap != null) {
                drawable = ImageUtil.bitmap2Drawable(mBitmap);
                // Cleared so the static field does not keep the decoded bitmap after the drawable
                // is made.
                mBitmap = null;
                return drawable;
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG to path + fileName, creating missing parent folders first. It
     * returns compress's result, or false when an exception is thrown, and closes the stream in
     * finally either way.
     */
    public static boolean saveBitmap2File(String path, Bitmap bitmap,
                                          String fileName) {
        FileOutputStream fos = null;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        File file = new File(path + fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            fos = new FileOutputStream(file.getPath());
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            return bitmap.compress(format, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getIndex(List<MessageEntry> list, String mId) {
        // Linear scan that returns the first index whose mId matches, or -1 when none does; a null
        // mId throws on equals.
        for (int i = 0; i < list.size(); i++) {
            if (mId.equals(list.get(i).mId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回数组0是谁（发或接收），返回数组1是发送的类型
     */
    public static int[] transferType(String type) {
        int[] a = new int[2];
        // "2_3" gives {2, 3}. A string without "_" throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException.
        String[] regex = type.split("_");
        a[0] = Integer.valueOf(regex[0]);
        a[1] = Integer.valueOf(regex[1]);
        return a;
    }

    /**
     * @param current 现在聊天框最后一个的时间
     * @param last    发送消息的时间
     * @return 返回两个差距是否达到60s
     */
    public static boolean isShowTime(String current, String last) {
        // The gap is last minus current. If last is 59 s after current, 59,000 < 60,000 and the
        // result is false; at 60 s it is true. An unparseable string counts as 0 ms.
        long currentTime = getDateMillis(last);
        long lastTime = getDateMillis(current);
        if (currentTime - lastTime < TIMEINTERVAL) {
            return false;
        }
        return true;
    }

    /**
     * @param point 传入坐标，字符串（java.lang.String）
     * @return 返回为 坐标（数组）
     */
    public static double[] transferPoint(String point) {
        // Stays null for a blank input, so callers must check before indexing.
        double[] a = null;
        if (!StringUtil.isBlank(point)) {
            a = new double[2];
            // "30.5,120.1" gives {30.5, 120.1}; text without a comma throws
            // ArrayIndexOutOfBoundsException.
            String[] regex = point.split(",");
            a[0] = Double.valueOf(regex[0]);
            a[1] = Double.valueOf(regex[1]);
        }
        return a;
    }

    public static Contacter getContacterFromMsg(MessageEntry me, String mMeId) {
        // Copies the display fields from the message and takes meId from the caller instead of the
        // entry.
        Contacter c = new Contacter();
        c.userId = me.userId;
        c.nickName = me.nickName;
        c.headerUrl = me.headerUrl;
        c.meId = mMeId;
        c.type = me.type;
        c.content = me.content;
        c.time = me.time;
        return c;
    }

    /**
     * @return 时间转为毫秒
     */
    public static long getDateMillis(String date) {
        long mil = 0;
        try {
            // On ParseException mil stays 0, so callers get 0 instead of an exception.
            mil = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mil;
    }

    /*
     * 文本屏蔽
     */
    public static String textBlock(String source) {
        // str is reassigned after each replacement, so later positions scan already-masked text
        // and the loop bound follows its new length.
        String str = source;
        for (int i = 0; i < str.length(); i++) {
            String chat = str.substring(i, i + 1);
            // Each branch widens chat to its window; the word lists are keyed by this first character.
            final String first = chat;
            // Windows are tried from six characters down to one, so a longer blocked word is
            // masked before a shorter one at the same start.
            for (int n = 0; n < NeedString.str_block_6.length; n++) {
                if (NeedString.str_block_6[n].equals(first)) {
                    // Requires i + 5 < length, so all six characters from i exist; with "abcdef",
                    // i = 0 passes and i = 1 does not.
                    if (str.length() > i + 5) {
                        chat = str.substring(i, i + 6);
                        for (int k = 0; k < NeedString.word_block_6.length; k++) {
                            if (NeedString.word_block_6[k].equals(chat)) {
                                // replace masks every occurrence of the word in the whole string,
                                // not only the one at i.
                                str = str.replace(chat, NeedString.asterisk[5]);
                            }
                        }
                    }
                }
            }

            for (int n = 0; n < NeedString.str_block_5.length; n++) {
                if (NeedString.str_block_5[n].equals(first)) {
                    if (str.length() > i + 4) {
                        chat = str.substring(i, i + 5);
                        for (int k = 0; k < NeedString.word_block_5.length; k++) {
                            if (NeedString.word_block_5[k].equals(chat)) {
                                str = str.replace(chat, NeedString.asterisk[4]);
                            }
                        }
                    }
                }
            }

            for (int n = 0; n < NeedString.str_block_4.length; n++) {
                if (NeedString.str_block_4[n].equals(first)) {
                    if (str.length() > i + 3) {
                        chat = str.substring(i, i + 4);
                        for (int k = 0; k < NeedString.word_block_4.length; k++) {
                            if (NeedString.word_block_4[k].equals(chat)) {
                                str = str.replace(chat, NeedString.asterisk[3]);
                            }
                        }
                    }
                }
            }

            for (int n = 0; n < NeedString.str_block_3.length; n++) {
                if (NeedString.str_block_3[n].equals(first)) {
                    if (str.length() > i + 2) {
                        chat = str.substring(i, i + 3);
                        for (int k = 0; k < NeedString.word_block_3.length; k++) {
                            if (NeedString.word_block_3[k].equals(chat)) {
                                str = str.replace(chat, NeedString.asterisk[2]);
                            }
                        }
                    }
                }
            }

            for (int n = 0; n < NeedString.str_block_2.length; n++) {
                if (NeedString.str_block_2[n].equals(first)) {
                    if (str.length() > i + 1) {
                        chat = str.substring(i, i + 2);
                        for (int k = 0; k < NeedString.word_block_2.length; k++) {
                            if (NeedString.word_block_2[k].equals(chat)) {
                                str = str.replace(chat, NeedString.asterisk[1]);
                            }
                        }
                    }
                }
            }

            for (int n = 0; n < NeedString.str_block_1.length; n++) {
                if (NeedString.str_block_1[n].equals(first)) {
                    // One-character entries need no window or word check: a match masks that
                    // character everywhere in str.
                    str = str.replace(first, NeedString.asterisk[0]);
                }
            }
        }
        return str;
    }

    /**
     * Each char becomes its binary digits without leading zeros, followed by a space. For example,
     * "AB" gives "1000001 1000010 ".
     */
    public static String StrToBinstr(String str) {
        char[] strChar = str.toCharArray();
        String result = "";
        for (int i = 0; i < strChar.length; i++) {
            result += Integer.toBinaryString(strChar[i]) + " ";
        }
        return result;
    }

    public static String BinstrToStr(String binStr) {
        // split drops trailing empty strings, so the trailing space from StrToBinstr adds no extra
        // char.
        String[] tempStr = StrToStrArray(binStr);
        char[] tempChar = new char[tempStr.length];
        for (int i = 0; i < tempStr.length; i++) {
            tempChar[i] = BinstrToChar(tempStr[i]);
        }
        return String.valueOf(tempChar);
    }

    private static char BinstrToChar(String binStr) {
        int[] temp = BinstrToIntArray(binStr);
        int sum = 0;
        for (int i = 0; i < temp.length; i++) {
            // Weights run from the rightmost digit. For "101": 1<<0 + 0<<1 + 1<<2 = 5.
            sum += temp[temp.length - 1 - i] << i;
        }
        return (char) sum;
    }

    private static String[] StrToStrArray(String str) {
        return str.split(" ");
    }

    private static int[] BinstrToIntArray(String binStr) {
        char[] temp = binStr.toCharArray();
        int[] result = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            // Subtracting 48, the code of '0', maps the characters '0' and '1' to 0 and 1.
            result[i] = temp[i] - 48;
        }
        return result;
    }

    /**
     * 字符串转Unicode
     */
    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            unicode.append("\\u" + Integer.toHexString(c));
        }
        return unicode.toString();
    }

    /**
     * Unicode转字符串
     */
    public static String unicode2String(String unicode) {
        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }
        return string.toString();
    }

    /**
     * 播放音效，音效需要放到raw中
     * @param raws 音效资源id
     */
    public static void playSound(Context context, int raws) {
        SoundPool mSoundPlayer = null;
        // Releasing the previous pool first means at most one pool from this method exists at a
        // time.
        if (mLastSoundPool != null) {
            mLastSoundPool.release();
            mLastSoundPool = null;
        }
        // From API 21 the pool is built with music-stream attributes; older versions use the
        // constructor with the system stream. Both allow one stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入最多播放音频数量,
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPlayer = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             * 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             **/
            mSoundPlayer = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        // Stored before loading so the next call can release it even if this sound is still
        // playing.
        mLastSoundPool = mSoundPlayer;
        mSoundPlayer.load(context, raws, 1);
        // Playback waits for the load to complete. It plays sound ID 1 at full left and right
        // volume, once, at normal rate.
        mSoundPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // 第一个参数soundID
                // 第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
                // 第三个参数rightVolume为右侧的音量值（范围= 0.0到1.0）
                // 第四个参数priority 为流的优先级，值越大优先级高，影响当前播放音频。
                // 第五个参数loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放loop+1次
                // 第六个参数 rate为播放的速率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
        });
    }
}
