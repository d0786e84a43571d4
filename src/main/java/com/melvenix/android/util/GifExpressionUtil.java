/*
 * Loads emoji packages from the app's assets and answers lookups against them. At startup,
 * initEmoji clears the external emoji cache when the stored version differs, then loads the
 * packages off the main thread via initExpressionList. That method reads each package's config.xml
 * with parseXML and fills the shared static mExpressionPackageList, sorted by index. The lookup
 * methods walk that shared list by file id, info text or name and build asset URIs from the
 * package and item names. setGifExpressionNameAndInfo caches one package's names, infos and file
 * ids in static fields for the current selection.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GifExpressionUtil {

    /**
     * Shared registry of every loaded package, filled by initExpressionList and read by all lookup
     * methods; lookups before loading finishes see an empty list.
     */
    public static List<ExpressionPackage> mExpressionPackageList = new ArrayList<ExpressionPackage>();
    public static List<String> mInfosList;
    public static List<String> mNamesList;
    public static List<String> mFileIdsList;
    public static List<String> mLogosList;
    public static ExpressionPackage mCurrentExpressionPackage;
    /**
     * Tag and attribute names parseXML matches case-insensitively; kExpressionName is the root tag
     * and kEntryName opens a package.
     */
    private static String kExpressionName = "expression";
    private static String kEntryName = "entry";
    private static String kItemName = "item";
    private static String kNameName = "name";
    private static String kInfoName = "info";
    private static String kPngName = "png";
    private static String kGifName = "gif";
    private static String kFileIdName = "file_id";
    private static String kLogoName = "logo";
    private static String kCountName = "count";
    private static String kIndexName = "index";
    private static String kWidthName = "width";
    private static String kHeightName = "height";
    private static final String DEFAULT_CONIF_FILE_NAME = "config.xml";
    public static final String DEFAULT_EMOJI = "default_emoji";
    public static final String ASSETS_PRE = "file:///android_asset/";

    /**
     * Compared with the version saved in AppPrefs; when they differ, initEmoji wipes the cache
     * directory under tempPath and stores this value.
     */
    private static int EMOJI_VERSION = 2;
    /**
     * Built once at class load from the external storage root, so every cache path shares this
     * fixed prefix ending in a separator.
     */
    public static String tempPath = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "kd_emp"
            + File.separator
            + "10213"
            + File.separator
            + "emoji" + File.separator;

    public static String getPathWithFileId(String fileId) {
        String path = null;
        for (int i = 0; i < mExpressionPackageList.size(); i++) {
            ExpressionPackage ep = mExpressionPackageList.get(i);
            // Iteration is bounded by the package's count attribute from config.xml, so the item
            // list must hold at least that many entries.
            for (int j = 0; j < ep.getCount(); j++) {
                ExpressionItem ei = ep.getmExpressionItemList().get(j);
                if (fileId.equalsIgnoreCase(ei.getFileId())) {
                    path = ASSETS_PRE
                            + DEFAULT_EMOJI + File.separator
                            + ep.getName() + File.separator + ei.getPng();
                    return path;
                }
            }
        }
        return path;
    }

    /**
     * Returns the shared item itself, not a copy, after stamping it with its package's width,
     * height and name. Callers therefore see those fields only on items reached through this
     * method.
     */
    public static ExpressionItem getExpressionWithFileId(String fileId) {
        for (int i = 0; i < mExpressionPackageList.size(); i++) {
            ExpressionPackage ep = mExpressionPackageList.get(i);
            for (int j = 0; j < ep.getCount(); j++) {
                ExpressionItem ei = ep.getmExpressionItemList().get(j);
                if (fileId.equalsIgnoreCase(ei.getFileId())) {
                    ei.setHeight(ep.getHeight());
                    ei.setWidth(ep.getWidth());
                    ei.setTypeName(ep.getName());
                    return ei;
                }
            }
        }
        return null;
    }

    //根据fileId获取表情
    public static EmojiEntity getEmojiByFileId(String fileId) {
        EmojiEntity emoji = new EmojiEntity();
        for (int i = 0; i < mExpressionPackageList.size(); i++) {
            ExpressionPackage ep = mExpressionPackageList.get(i);
            for (int j = 0; j < ep.getCount(); j++) {
                ExpressionItem ei = ep.getmExpressionItemList().get(j);
                if (fileId.equalsIgnoreCase(ei.getFileId())) {
                    emoji.setPng(ASSETS_PRE
                            + DEFAULT_EMOJI + File.separator
                            + ep.getName() + File.separator + ei.getPng());
                    // Items without a gif element fall back to their png, so callers can always
                    // load the gif path for a matched item.
                    emoji.setGif(ASSETS_PRE
                            + DEFAULT_EMOJI + File.separator
                            + ep.getName() + File.separator + (ei.getGif() != null ? ei.getGif() : ei.getPng()));
                    return emoji;
                }
            }
        }
        return emoji;
    }

    public static String getPathWithInfo(String info) {
        String path = null;
        boolean find = false;
        for (int i = 0; i < mExpressionPackageList.size(); i++) {
            ExpressionPackage ep = mExpressionPackageList.get(i);
            for (int j = 0; j < ep.getCount(); j++) {
                ExpressionItem ei = ep.getmExpressionItemList().get(j);
                if (info.equalsIgnoreCase(ei.getInfo())) {
                    path = "file://"
                            + tempPath + ep.getName() + File.separator
                            + ei.getName();
                    find = true;
                    break;
                }
            }
            if (true == find) {
                break;
            }
        }
        return path;
    }

    /**
     * Takes the text between the first ':' and the first ']'. For example, "[emoji:smile]" yields
     * "smile".
     */
    public static String getInfoFromContent(String content) {
        return content.substring(content.indexOf(':') + 1, content.indexOf(']'));
    }

    /**
     * The pattern must define capture group 1 and is matched case-insensitively. The result is the
     * first non-empty group 1, the last empty one if every match was empty, or null when nothing
     * matches.
     */
    public static String findEmojiExpression(String content, String emojiExpression) {
        String info = null;
        Pattern pat = Pattern.compile(emojiExpression, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(content);
        while (mat.find()) {
            info = mat.group(1);
            if (!"".equalsIgnoreCase(info)) {
                break;
            }
        }
        return info;
    }

    /**
     * Rebuilds the logo list in package order on each call and replaces the shared mLogosList with
     * it.
     */
    public static List<String> getLogos() {
        List<String> logosList = new ArrayList<String>();
        for (int i = 0; i < mExpressionPackageList.size(); i++) {
            logosList.add(mExpressionPackageList.get(i).getLogo());
        }
        mLogosList = logosList;
        return mLogosList;
    }

    /**
     * The position indexes the sorted package list, so it matches the order shown by getLogos; an
     * out-of-range position throws from List.get.
     */
    public static List<String> getNamesFromOneType(int position) {
        List<String> namesList = new ArrayList<String>();
        ExpressionPackage ep = mExpressionPackageList.get(position);
        for (int i = 0; i < ep.getCount(); i++) {
            namesList.add(ep.getmExpressionItemList().get(i).getName());
        }
        return namesList;
    }

    /**
     * Same traversal as getNamesFromOneType, collecting info strings in item order.
     */
    public static List<String> getInfosFromOneType(int position) {
        List<String> infosList = new ArrayList<String>();
        ExpressionPackage ep = mExpressionPackageList.get(position);
        for (int i = 0; i < ep.getCount(); i++) {
            infosList.add(ep.getmExpressionItemList().get(i).getInfo());
        }
        return infosList;
    }

    /**
     * Same traversal again, collecting file ids; the three lists stay index-aligned for one
     * package.
     */
    public static List<String> getFileIdFromOneType(int postion) {
        List<String> fileIdsList = new ArrayList<String>();
        ExpressionPackage ep = mExpressionPackageList.get(postion);
        for (int i = 0; i < ep.getCount(); i++) {
            fileIdsList.add(ep.getmExpressionItemList().get(i).getFileId());
        }
        return fileIdsList;
    }

    /**
     * Matches when an item's name contains the query as a substring, ignoring case, so "smi" can
     * hit "smile.png". The result is a fresh item whose name is prefixed with the package's asset
     * URI.
     */
    public static ExpressionItem getExpressionByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (mExpressionPackageList == null || mExpressionPackageList.isEmpty()) {
            return null;
        }
        ExpressionItem res;
        for (ExpressionPackage expressionPackage : mExpressionPackageList) {
            if (expressionPackage == null || expressionPackage.getmExpressionItemList() == null) {
                continue;
            }
            for (ExpressionItem expressionItem : expressionPackage.getmExpressionItemList()) {
                // Item names must be non-null here, since toLowerCase is called on them directly.
                if (expressionItem != null && expressionItem.getName().toLowerCase().contains(name.toLowerCase())) {
                    res = new ExpressionItem();
                    res.setName(expressionPackage.getUri() + expressionItem.getName());
                    res.setFileId(expressionItem.getFileId());
                    res.setInfo(expressionItem.getInfo());
                    return res;
                }
            }
        }

        return null;
    }

    /**
     * Refreshes the shared selection state for one package; all four fields are set from the same
     * position so they stay consistent.
     */
    public static void setGifExpressionNameAndInfo(int position) {
        mNamesList = getNamesFromOneType(position);
        mInfosList = getInfosFromOneType(position);
        mFileIdsList = getFileIdFromOneType(position);
        mCurrentExpressionPackage = mExpressionPackageList.get(position);
    }

    /**
     * The version check and cache deletion run on the calling thread before loading starts.
     * Loading then runs on TaskManager's concurrent pool, and only success posts
     * EmotionChangeEvent on the main thread so listeners can refresh.
     */
    public static void initEmoji(final Context context) {
        final int emojiVersion = AppPrefs.getEmojiVersion();
        if (EMOJI_VERSION != emojiVersion) {
            //强制删除emoji文件
            deleteEmojiFile(new File(tempPath));
            AppPrefs.setEmojiVersion(EMOJI_VERSION);
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object data) throws AbsException {
                initExpressionList();
            }

            @Override
            public void success(Object data) {
                BusProvider.getInstance().postOnMain(new EmotionChangeEvent());
            }

            // Failures are ignored, so listeners get no event when loading fails.
            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }
    /**
     * Only checks that the cache root exists, not that it holds any files.
     */
    public static boolean isEmojiFileExist() {
        File file = new File(tempPath);
        return file.exists();
    }

    /**
     * Deletes depth-first: children are removed before their directory, because File.delete cannot
     * remove a non-empty directory. Missing paths are ignored.
     */
    public static void deleteEmojiFile(File file) {
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File childFile[] = file.listFiles();
                if(childFile == null || childFile.length ==0){
                    file.delete();
                }else{
                    for(File f : childFile){
                        deleteEmojiFile(f);
                    }
                    file.delete();
                }
            }
        }
    }
    /**
     * Recursively mirrors an asset path onto external storage. An asset path whose listing is
     * empty is treated as a file and streamed across in 1 KB chunks. IOExceptions are printed and
     * end the copy at that level.
     */
    public static void copyEmojiToSDard(Context context, String asserPath,String SDPath) {
        try {
            String str[] = context.getAssets().list(asserPath);
            if (str.length > 0) {
                File file = new File(SDPath);
                file.mkdirs();
                for (String st : str) {
                    // Both paths are extended for the child and trimmed back after the recursive
                    // call, so each sibling starts from the parent path. For example,
                    // "default_emoji" becomes "default_emoji/a" and then returns to
                    // "default_emoji".
                    asserPath = asserPath+ File.separator + st;
                    SDPath = SDPath + File.separator + st;
                    copyEmojiToSDard(context, asserPath, SDPath);
                    asserPath = asserPath.substring(0, asserPath.lastIndexOf(File.separator));
                    SDPath = SDPath.substring(0, SDPath.lastIndexOf(File.separator));
                }
            } else {
                int count = 0;
                InputStream is = context.getAssets().open(asserPath);
                try {
                    // Nested finally blocks close the output before the input, even when writing
                    // fails.
                    FileOutputStream fos = new FileOutputStream(new File(SDPath)) ;
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while (-1 != (len = is.read(buffer))) {
                            count++;
                            fos.write(buffer,0,len);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only when the registry is empty, so repeated calls after a successful load do nothing.
     * Each subfolder of default_emoji is treated as one package with its own config.xml.
     */
    public static void initExpressionList() {
        if ((mExpressionPackageList == null) || mExpressionPackageList.isEmpty()) {
            mExpressionPackageList = new ArrayList<ExpressionPackage>();
            AssetManager assetManager = MelvenixApplication.getContext().getAssets();

            String emojiDirs[] = null;
            try {
                emojiDirs = assetManager.list(DEFAULT_EMOJI);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (emojiDirs != null) {
                for (int i = 0; i < emojiDirs.length; i++) {
                    String configPath = DEFAULT_EMOJI + File.separator + emojiDirs[i] + File.separator + DEFAULT_CONIF_FILE_NAME;
                    InputStream fileInputStream = null;
                    try {
                        // A folder without a readable config.xml is skipped after its exception is
                        // printed.
                        fileInputStream = MelvenixApplication.getContext().getAssets().open(configPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (fileInputStream != null) {
                        try {
                            ExpressionPackage expressionPackage = parseXML(fileInputStream);
                            // The URI ends with a separator so getExpressionByName can append an
                            // item name directly.
                            expressionPackage.setUri(ASSETS_PRE
                                    + DEFAULT_EMOJI + File.separator + emojiDirs[i] + File.separator);
                            mExpressionPackageList.add(expressionPackage);
                        } finally {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


                // Packages are ordered ascending by their index attribute, which sets the tab
                // order seen through positions in the other methods.
                Collections.sort(mExpressionPackageList, new Comparator<ExpressionPackage>() {
                    @Override
                    public int compare(ExpressionPackage lhs, ExpressionPackage rhs) {
                        return lhs.getIndex() - rhs.getIndex();
                    }
                });
            }
        }
    }

    /**
     * Pull-parses one config.xml into a single package. An entry tag creates the package from its
     * attributes, an item tag starts a new item, child tags fill the item through nextText, and
     * the item's end tag appends it to the package. Parser and IO errors are printed and whatever
     * was built so far is returned, which is null if no entry tag was reached.
     */
    public static ExpressionPackage parseXML(InputStream is) {
        ExpressionPackage expressionPackage = null;
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = pullFactory.newPullParser();
            pullParser.setInput(is, "UTF-8");
            int eventType = pullParser.getEventType();
            String localName = null;
            ExpressionItem expressionItem = null;
            while (true) {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        localName = pullParser.getName();
                        // The root tag carries nothing to read, so it is skipped.
                        if (kExpressionName.equalsIgnoreCase(localName)) {
                            break;
                        } else if (kEntryName.equalsIgnoreCase(localName)) {
                            expressionPackage = new ExpressionPackage();
                            for (int ai = 0; ai < pullParser.getAttributeCount(); ai++) {
                                String attributeName = pullParser.getAttributeName(ai);
                                String attributeValue = null;
                                // This attribute name is written as a literal rather than
                                // kNameName.
                                if ("name".equalsIgnoreCase(attributeName)) {
                                    attributeValue = pullParser.getAttributeValue(ai);
                                    expressionPackage.setName(attributeValue);
                                } else if (kLogoName.equalsIgnoreCase(attributeName)) {
                                    attributeValue = pullParser.getAttributeValue(ai);
                                    // The ".png" suffix is added here, so config.xml gives logos
                                    // without an extension.
                                    expressionPackage.setLogo(attributeValue + ".png");
                                } else if (kCountName.equalsIgnoreCase(attributeName)) {
                                    attributeValue = pullParser.getAttributeValue(ai);
                                    // Numeric attributes go through Integer.parseInt, so a
                                    // non-numeric value throws NumberFormatException, which is not
                                    // caught here.
                                    expressionPackage.setCount(Integer.parseInt(attributeValue));
                                } else if (kIndexName.equalsIgnoreCase(attributeName)) {
                                    attributeValue = pullParser.getAttributeValue(ai);
                                    expressionPackage.setIndex(Integer.parseInt(attributeValue));
                                } else if (kWidthName.equalsIgnoreCase(attributeName)) {
                                    attributeValue = pullParser.getAttributeValue(ai);
                                    expressionPackage.setWidth(Integer.parseInt(attributeValue));
                                } else if (kHeightName.equalsIgnoreCase(attributeName)) {
                                    attributeValue = pullParser.getAttributeValue(ai);
                                    expressionPackage.setHeight(Integer.parseInt(attributeValue));
                                }
                            }
                            // An entry's own attributes are fully handled, so the item tag checks
                            // below are skipped for it.
                            break;
                        }

                        // Child tags seen before any item tag are ignored by the null checks that
                        // follow.
                        if (kItemName.equalsIgnoreCase(localName)) {
                            expressionItem = new ExpressionItem();
                        } else if (kNameName.equalsIgnoreCase(localName)) {
                            if (expressionItem != null) {
                                // nextText moves the parser to the element's end tag, so that end
                                // tag is never seen by the END_TAG case.
                                expressionItem.setName(pullParser.nextText());
                            }
                        } else if (kPngName.equalsIgnoreCase(localName)) {
                            if (expressionItem != null) {
                                expressionItem.setPng(pullParser.nextText());
                            }
                        } else if (kGifName.equalsIgnoreCase(localName)) {
                            if (expressionItem != null) {
                                expressionItem.setGif(pullParser.nextText());
                            }
                        } else if (kInfoName.equalsIgnoreCase(localName)) {
                            if (expressionItem != null) {
                                expressionItem.setInfo(pullParser.nextText());
                            }
                        } else if (kFileIdName.equalsIgnoreCase(localName)) {
                            if (expressionItem != null) {
                                expressionItem.setFileId(pullParser.nextText());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        localName = pullParser.getName();
                        if (kItemName.equalsIgnoreCase(localName)) {
                            // The item is added only when its end tag arrives, so it is complete
                            // when stored in the package.
                            expressionPackage.getmExpressionItemList().add(expressionItem);
                        }
                        break;

                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return expressionPackage;
    }

    /**
     * Lombok generates accessors, equals, hashCode and toString for the fields. The item list has
     * hand-written accessors named getmExpressionItemList and setmExpressionItemList.
     */
    @Data
    public static class ExpressionPackage {

        private String logo;
        private String name;
        private String uri;
        private int index;
        private int count;
        private int width;
        private int height;

        public List<ExpressionItem> getmExpressionItemList() {
            return mExpressionItemList;
        }

        public void setmExpressionItemList(List<ExpressionItem> mExpressionItem) {
            this.mExpressionItemList = mExpressionItem;
        }

        private List<ExpressionItem> mExpressionItemList;

        /**
         * Starts with an empty item list, which parseXML relies on when it appends items.
         */
        public ExpressionPackage() {
            mExpressionItemList = new ArrayList<ExpressionItem>();
        }

        public ExpressionPackage(String logo, String name, int count, List<ExpressionItem> mExpressionItem) {
            super();
            this.logo = logo;
            this.name = name;
            this.count = count;
            this.width = width;
            this.height = height;
            this.mExpressionItemList = mExpressionItem;
        }
    }

    /**
     * The name, info, fileId, png and gif fields come from config.xml. width, height and typeName
     * are only filled in by getExpressionWithFileId from the owning package.
     */
    @Data
    public static class ExpressionItem {
        private String name;
        private String info;
        private String fileId;
        private String png;
        private String gif;
        private int width;
        private int height;
        private String typeName;

        public ExpressionItem() {
        }

        public ExpressionItem(String name, String info) {
            super();
            this.name = name;
            this.info = info;
        }

        public ExpressionItem(String name, String info, String file_id) {
            super();
            this.name = name;
            this.info = info;
            this.fileId = file_id;
        }
    }

    /**
     * Holds the png and gif asset URIs built by getEmojiByFileId; Lombok derives equals, hashCode
     * and toString from the two fields.
     */
    @EqualsAndHashCode
    @ToString
    public static class EmojiEntity {
        private String mPng;
        private String mGif;

        public String getPng() {
            return mPng;
        }

        public void setPng(String mPng) {
            this.mPng = mPng;
        }

        public String getGif() {
            return mGif;
        }

        public void setGif(String mGif) {
            this.mGif = mGif;
        }
    }
}
