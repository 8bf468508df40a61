/*
 * Reads an XML document of versionList elements, each with a ver attribute and nested versionClass
 * elements that name classes. It turns the classes listed for versions within a range into an
 * array of Class objects. handle walks the pull parser and builds a map from version number to a
 * set of class names. getIncreaseList merges those sets, dropping duplicate names, and loads each
 * name with Class.forName.
 */
package com.galsadex.mworkstation.database.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.greenrobot.greendao.AbstractDao;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析xml增加的表
 */
public class IncreaseUpdateXml {
    private static HashMap<Integer,HashSet<String>> handle(XmlPullParser pullParser){

        // The lower bound is exclusive, so this range keeps versions 2 through 10000.
        return handle(pullParser,1,10000);
    }
    private static HashMap<Integer,HashSet<String>> handle(XmlPullParser pullParser,final int minVersion,final int maxVersion){
        HashMap<Integer,HashSet<String>> lastMap = new HashMap();
        int type;
        try {
            type = pullParser.getEventType();
            // keyInt and hashSet hold the versionList currently being read, so that versionClass
            // entries and end tags apply to it.
            Integer keyInt = null;
            HashSet<String> hashSet = null;
            while (type != XmlPullParser.END_DOCUMENT){
                switch (type){
                    case XmlPullParser.START_TAG:
                        String startTagName = pullParser.getName();
                        if (null != startTagName && startTagName.equals("versionList")){
                            //生产每个版本里的类
                            hashSet = new HashSet<>();
                            // If ver is missing or not a number, parseInt throws, and the catch
                            // below ends parsing and returns the map built so far.
                            keyInt = Integer.parseInt(pullParser.getAttributeValue(null, "ver"));
                        }
                        if(null != startTagName && startTagName.equals("versionClass")){
                            hashSet.add(pullParser.getAttributeValue(null, "class"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // This runs on every end tag, including each versionClass end tag, so the
                        // same set object is put more than once and keeps growing in place. The
                        // range is min-exclusive and max-inclusive: with min 3 and max 5, versions
                        // 4 and 5 are kept and version 3 is not.
                        if (keyInt> minVersion && keyInt<=maxVersion){
                            lastMap.put(keyInt,hashSet);
                        }
                        break;
                }
                type = pullParser.next();
            }
        }catch (Exception e){

        }
        return lastMap;
    }
    static Class<? extends AbstractDao<?, ?>>[] getIncreaseList(XmlPullParser pullParserdata,final int minVersion,final int maxVersion){
        //获得包含所有类的map
        HashMap<Integer,HashSet<String>> lastMap = handle(pullParserdata,minVersion,maxVersion);
        //除去重复添加过的元素的set
        HashSet<String> classAllSet = new HashSet<String>();
        Collection<HashSet<String>> set = lastMap.values();
        Iterator<HashSet<String>> lastIterator =  set.iterator();
        while (lastIterator.hasNext()){
            classAllSet.addAll(lastIterator.next());
        }
        // The array is sized to the number of distinct names. index advances even when loading
        // fails, so a missing class leaves a null slot: for three names where the second cannot be
        // found, the result is [A, null, C].
        Class[] data=new Class[classAllSet.size()];
        Iterator<String> allClass = classAllSet.iterator();
        int index = 0;
        while (allClass.hasNext()){
            try {
                data[index] = Class.forName(allClass.next());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            index++;
        }
        return data;
    }
}
