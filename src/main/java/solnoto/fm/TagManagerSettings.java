/*
 * Reads remote ad and station settings from the Tag Manager container held by
 * ContainerHolderSingleton. Each getter reads its key from the container on every call and does
 * not cache it. Numeric values come back as long and are narrowed to int. getAdPriority turns a
 * comma-separated string into an ordered list of names and falls back to defaultPriority on any
 * exception.
 */
package solnoto.fm;

import java.util.ArrayList;
import java.util.Arrays;

import solnoto.fm.tools.ContainerHolderSingleton;
import solnoto.fm.tools.Logger;
import solnoto.fm.tools.Tools;

public class TagManagerSettings {
    /**
     * Fallback for getAdPriority: splitting "appodeal" on commas gives a one-element list, and
     * this same list object is what every failing call returns.
     */
    public static ArrayList<String> defaultPriority = new ArrayList<>(Arrays.asList("appodeal".split(",")));

    public static int getAdActionFullScreenCounter(){
        // The (int) cast keeps only the low 32 bits of the long value.
        return (int)ContainerHolderSingleton.getContainerHolder().getContainer()       .getLong("adActionFullScreenCounter"); }

    public static int getAdActionFullScreenTime(){
        return (int)ContainerHolderSingleton.getContainerHolder().getContainer()
                .getLong("adActionFullScreenTime"); }

    public static int getAppodealFullscreenType(){
        // When Tools.isFastInternet reports a slow connection, the container value is ignored and
        // type 1 is returned.
        return Tools.isFastInternet(App.getContext()) ? (int)ContainerHolderSingleton.getContainerHolder().getContainer()
                .getLong("appodealFullScreenType") : 1; }

    public static boolean getAppodealNativeShowBigImage(){
        return ContainerHolderSingleton.getContainerHolder().getContainer()
                .getBoolean("appodealNativeShowBigImage"); }


    public static int getAppodealBannerPlace(){
        return (int)ContainerHolderSingleton.getContainerHolder().getContainer()
                .getLong("appodealBannerPlace"); }

    public enum AdType{ Banner, Native, FullScreen }

    /***
     * Получить массив приоритетов.
     */
    public static ArrayList<String> getAdPriority(AdType type){
        ArrayList<String> priority;
        try{
            // Example: a value of "x,y" gives [x, y], and "x, y" gives [x, " y"] because split
            // does not trim; an empty string gives [""]. A null type is not Banner or Native, so
            // it falls through to the priorityFull branch.
            if(type == AdType.Banner)
                priority =  new ArrayList<>(Arrays.asList(ContainerHolderSingleton.getContainerHolder().getContainer().getString("priorityBanner").split(",")));
            else if(type == AdType.Native)
                priority =  new ArrayList<>(Arrays.asList(ContainerHolderSingleton.getContainerHolder().getContainer().getString("priorityNative").split(",")));
            else   priority =  new ArrayList<>(Arrays.asList(ContainerHolderSingleton.getContainerHolder().getContainer().getString("priorityFull").split(",")));
        }
        catch (Exception e){
            // Reached on any exception, including a null holder, container or string; the result
            // is then the shared defaultPriority object, not a copy.
            priority = defaultPriority;
            Logger.e(e);
        }
        return priority;
    }

    /***
     * Получить сколько трэков нужно проиграть, чтобы показать Natve баннер.
     */
    public static int getNativeAcrossCount(){
        return (int) ContainerHolderSingleton.getContainerHolder().getContainer()
                .getLong("nativeAcrossCount");
    }

    /***
     * Получить сколько трэков нужно проиграть, чтобы показать первый Natve баннер.
     */
    public static int getNativeFirstCount(){
        return (int) ContainerHolderSingleton.getContainerHolder().getContainer()
                .getLong("nativeFirstCount");
    }

    /***
     * Можно ли пользоваться настройками 402.
     */
    public static boolean canUses402Targeting(){
        return ContainerHolderSingleton.getContainerHolder().getContainer()
                .getBoolean("canUses402Targeting");
    }

    public static String getStationsJSON(){
        return  ContainerHolderSingleton.getContainerHolder().getContainer()
                .getString("stations");
    }
}
