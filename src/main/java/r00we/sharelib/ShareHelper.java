/*
 * Keeps a static map from package name to an IShare object that adapts a share intent for that
 * package. The map drives both which resolved activities are offered and how the outgoing intent
 * is prepared. ShareActivity calls filterApps and then prepareIntent. The map is filled once in
 * the static initializer and is only read afterwards.
 */
package r00we.sharelib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import r00we.sharelib.packages.FaceBook;
import r00we.sharelib.packages.FaceBookMessenger;
import r00we.sharelib.packages.Gmail;
import r00we.sharelib.packages.GoogePlus;
import r00we.sharelib.packages.IShare;
import r00we.sharelib.packages.Instagram;
import r00we.sharelib.packages.Pinterest;
import r00we.sharelib.packages.SMS;
import r00we.sharelib.packages.Skype;
import r00we.sharelib.packages.Snapchat;
import r00we.sharelib.packages.Snapster;
import r00we.sharelib.packages.Telegram;
import r00we.sharelib.packages.Twitter;
import r00we.sharelib.packages.Viber;
import r00we.sharelib.packages.Vk;
import r00we.sharelib.packages.WhatsApp;
import r00we.sharelib.packages.YandexMail;

public class ShareHelper {

    /**
     * Keys are package names. Being a key is what makes an app appear in the share grid.
     */
    private static final HashMap<String, IShare> whiteList;

    static {
        whiteList = new HashMap<String, IShare>();

        // Two entries use literal package strings rather than a name constant. An IShare is used
        // only if its package string is a key here.
        whiteList.put("com.vkontakte.android", new Vk());
        whiteList.put(Snapster.name, new Snapster());
        whiteList.put(Telegram.name, new Telegram());
        whiteList.put(YandexMail.name, new YandexMail());
        whiteList.put(Gmail.name, new Gmail());
        whiteList.put(Viber.name, new Viber());
        whiteList.put(Instagram.name, new Instagram());
        whiteList.put(Snapchat.name, new Snapchat());
        whiteList.put(FaceBookMessenger.name, new FaceBookMessenger());
        whiteList.put(FaceBook.name, new FaceBook());
        whiteList.put(GoogePlus.name, new GoogePlus());
        whiteList.put(Pinterest.name, new Pinterest());
        whiteList.put(Skype.name, new Skype());
        whiteList.put(Twitter.name, new Twitter());
        whiteList.put("com.android.mms", new SMS());
        whiteList.put(WhatsApp.name, new WhatsApp());
    }

    protected static List<ResolveInfo> filterApps(List<ResolveInfo> inner) {
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();

        for (ResolveInfo resolveInfo : inner) {
            // An activity is kept only if its package is a key. Input order is preserved, and an
            // empty input gives an empty list.
            if (whiteList.get(resolveInfo.activityInfo.packageName) != null) {
                result.add(resolveInfo);
            }
        }

        return result;

    }

    protected static Intent prepareIntent(ResolveInfo resolveInfo, Intent intent, Context context) {
        IShare share = whiteList.get(resolveInfo.activityInfo.packageName);
        // A package missing from the map gets the intent back unchanged. For a known package, the
        // IShare may change the same intent object and return it.
        return share != null ? share.prepareIntent(intent, context) : intent;
    }
}
