/*
 * Stores the SDK's local state in two places: private SharedPreferences files for small settings
 * and counters, and ActiveAndroid SQLite tables for locations, fences, events, hot statuses, hot
 * proposals, social profile data, diagnostic text and an outgoing message queue. One DataManager
 * is created by getInstance, which also initializes ActiveAndroid. Its preference wrappers build a
 * fresh helper on every call, so the only shared state is the preference files and the database.
 * Saving a record that is meant for the server also writes a message_queue row that holds the
 * command name and the saved row's id, and both are written in one transaction. getNextMessage
 * reads the queue newest first, and deleteMessagesLikeThis and the clear methods empty the queue
 * and the tables. Static converters turn platform Location objects and social-network profile
 * objects into unsaved row models.
 */
package com.dranevik.sdk.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.support.annotation.NonNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.dranevik.sdk.main.ConnectivityManager.FacebookService.FacebookUserData;
import com.dranevik.sdk.main.ConnectivityManager.VKService.VKUserData;
import com.dranevik.sdk.main.Targeting_402.SocialNetworkAccess;
import com.dranevik.sdk.main.Targeting_402.SocialNetworkAccess.SocialNetwork;
import com.dranevik.sdk.util.Commons;
import com.dranevik.sdk.util.DateTime;
import com.dranevik.sdk.util.Device;
import com.dranevik.sdk.util.Locations;
import com.dranevik.sdk.util.Logger;
import com.dranevik.sdk.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All instance methods reach storage through mContext, which is the context passed to the first
 * getInstance call.
 */
@SuppressWarnings({"unused", "JavaDoc", "TryFinallyCanBeTryWithResources"})
class DataManager {
    // Set once by getInstance and read directly by the static getTrackingParams.
    private static DataManager sInstance;
    private Context mContext;

    // ActiveAndroid has to be initialized before any Model save or query. The constructor runs
    // only from getInstance, so this happens when the singleton is first built.
    private DataManager(Context ctx) {
        mContext = ctx;
        ActiveAndroid.initialize(ctx);
    }

    // Lazy singleton: the context passed on the first call is kept for the life of the process,
    // and contexts passed on later calls are ignored.
    static DataManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new DataManager(ctx);
        }
        return sInstance;
    }

    // Builds an unsaved row from the fix's coordinates, altitude, accuracy, speed and bearing, and
    // records two times. time is the client clock at conversion, from DateTime.now. geoTime is the
    // fix's own timestamp passed through DateTime.inTimezone. saveLocation is what persists the
    // row.
    static ModelLocation_402 androidLocationToModel(Location location) {
        ModelLocation_402 modelLocation = new ModelLocation_402();
        modelLocation.latitude = location.getLatitude();
        modelLocation.longitude = location.getLongitude();
        modelLocation.altitude = location.getAltitude();
        modelLocation.accuracy = location.getAccuracy();
        modelLocation.time = DateTime.now();
        modelLocation.geoTime = DateTime.inTimezone(location.getTime());
        modelLocation.speed = location.getSpeed();
        modelLocation.bearing = location.getBearing();
        Logger.i(null, Logger.createParams("ClientTimestamp>" + modelLocation.time));
        return modelLocation;
    }

    // Builds an unsaved profile row tagged with the Facebook network id. Where this method fills a
    // missing value it uses -1. A non-numeric birthday part makes Integer.valueOf throw
    // NumberFormatException.
    static ModelSocialNetworkUserData facebookUserDataToModel(FacebookUserData userData) {
        ModelSocialNetworkUserData modelUserData = new ModelSocialNetworkUserData();
        modelUserData.type = SocialNetwork.Facebook.id();
        modelUserData.timestamp = DateTime.now();
        FacebookUserData.AgeRange ageRange = userData.ageRange;
        if (Commons.notNull(ageRange)) {
            // A missing or non-positive bound becomes -1. For example, min 21 and max 0 give
            // rangeFrom 21 and rangeTo -1.
            modelUserData.rangeTo = ageRange.max > 0 ? ageRange.max : -1;
            modelUserData.rangeFrom = ageRange.min > 0 ? ageRange.min : -1;
        }
        if (Strings.notEmpty(userData.birthday)) {
            // Parts are read month first. "1990" sets only the year. "05/17" gives month 5, day 17
            // and year -1. "05/17/1990" sets all three. Any other part count sets none of them.
            String[] birthdayParts = userData.birthday.split("/");
            if (birthdayParts.length == 1) {
                modelUserData.year = Integer.valueOf(birthdayParts[0]);
                modelUserData.month = -1;
                modelUserData.day = -1;
            }
            if (birthdayParts.length == 2) {
                modelUserData.month = Integer.valueOf(birthdayParts[0]);
                modelUserData.day = Integer.valueOf(birthdayParts[1]);
                modelUserData.year = -1;
            }
            if (birthdayParts.length == 3) {
                modelUserData.month = Integer.valueOf(birthdayParts[0]);
                modelUserData.day = Integer.valueOf(birthdayParts[1]);
                modelUserData.year = Integer.valueOf(birthdayParts[2]);
            }
        } else {
            modelUserData.month = -1;
            modelUserData.day = -1;
            modelUserData.year = -1;
        }
        if (Strings.notEmpty(userData.gender)) {
            // Only a non-empty gender reaches fbGenderToId, which calls equals on the string and
            // so needs it to be non-null.
            modelUserData.gender = SocialNetworks.fbGenderToId(userData.gender);
        }
        if (Commons.notNull(userData.homeTown)) {
            modelUserData.homeTown = userData.homeTown.name;
        }
        // Passed without a check, because fbRelationshipsToId itself turns an empty or
        // unrecognised status into -1.
        modelUserData.relationships = SocialNetworks.fbRelationshipsToId(userData.relationships);
        if (Commons.notNull(userData.education)) {
            modelUserData.university = SocialNetworks.fbEducationToUniversity(userData.education);
        }
        if (Commons.notNull(userData.location)) {
            String locName = userData.location.name;
            if (Strings.notEmpty(locName)) {
                // Only a name with exactly two comma-separated parts is split. "Paris, France"
                // gives city Paris and country France. "Paris" or a three-part name sets neither
                // field.
                String[] cityCountry = locName.split(",");
                if (Commons.notNull(cityCountry) && Commons.Num.isValue(cityCountry.length, 2)) {
                    modelUserData.locationCity = cityCountry[0].trim();
                    modelUserData.locationCountry = cityCountry[1].trim();
                }
            }
        }
        return modelUserData;
    }

    // Builds an unsaved profile row tagged with the VK network id. The input carries no age range,
    // so both bounds are always set to -1 at the end.
    static ModelSocialNetworkUserData vkUserDataToModel(VKUserData.VKUserSubData userData) {
        ModelSocialNetworkUserData modelUserData = new ModelSocialNetworkUserData();
        modelUserData.type = SocialNetwork.VK.id();
        modelUserData.timestamp = DateTime.now();
        modelUserData.gender = SocialNetworks.vkGenderToId(userData.sex);
        if (Strings.notEmpty(userData.birthday)) {
            // The dot is escaped because split takes a regex. Parts are read day first: "17.5"
            // gives day 17, month 5 and year -1, and "17.5.1990" sets all three. A single part
            // sets none of them.
            String[] birthdayParts = userData.birthday.split("\\.");
            if (birthdayParts.length == 2) {
                modelUserData.day = Integer.valueOf(birthdayParts[0]);
                modelUserData.month = Integer.valueOf(birthdayParts[1]);
                modelUserData.year = -1;
            }
            if (birthdayParts.length == 3) {
                modelUserData.day = Integer.valueOf(birthdayParts[0]);
                modelUserData.month = Integer.valueOf(birthdayParts[1]);
                modelUserData.year = Integer.valueOf(birthdayParts[2]);
            }
        } else {
            modelUserData.month = -1;
            modelUserData.day = -1;
            modelUserData.year = -1;
        }
        if (Commons.notNull(userData.city) && Strings.notEmpty(userData.city.title)) {
            modelUserData.locationCity = userData.city.title;
        }
        if (Commons.notNull(userData.country) && Strings.notEmpty(userData.country.title)) {
            modelUserData.locationCountry = userData.country.title;
        }
        // Either a positive university id or a non-empty university name counts. Otherwise the
        // field keeps its false default.
        if (userData.university > 0 || Strings.notEmpty(userData.universityName)) {
            modelUserData.university = true;
        }
        if (Strings.notEmpty(userData.homeTown)) {
            modelUserData.homeTown = userData.homeTown;
        }
        modelUserData.relationships = SocialNetworks.vkRelationshipsToId(userData.relationships);
        if (Strings.notEmpty(userData.interests)) {
            modelUserData.interests = userData.interests;
        }
        modelUserData.rangeFrom = -1;
        modelUserData.rangeTo = -1;
        return modelUserData;
    }

    // Reads sInstance directly, so getInstance must have run first. The map is a fresh snapshot
    // taken under fixed keys, and the fence entry comes from a database query made at call time.
    // Later changes do not show up in a map that was already returned.
    @NonNull
    static Map<String, Object> getTrackingParams() {
        Map<String, Object> trackingParams = new HashMap<>();
        trackingParams.put("param_request_interval", sInstance.getRequestInterval());
        trackingParams.put("param_fences", sInstance.getFenceList());
        trackingParams.put("param_last_location", sInstance.getLastKnownLocation());
        trackingParams.put("param_silent_counter", sInstance.getDormantCounter());
        trackingParams.put("param_nearest_fence", sInstance.getLastEnteredFence());
        return trackingParams;
    }

    //SDKPrefs methods:
    void saveDeveloperId(String developerId) {
        SDKPrefs.getInstance(mContext).saveDeveloperId(developerId);
    }

    // Kept in the main preference file. getInstanceId returns null until an id has been saved.
    void saveInstanceId(String instanceId) {
        SDKPrefs.getInstance(mContext).saveInstanceId(instanceId);
    }

    String getInstanceId() {
        return SDKPrefs.getInstance(mContext).getInstanceId();
    }

    //Hot Button:
    void saveHotButtonPosition(int x, int y) {
        // The button position, the invisible-app flag and the shown-within-app flag go to the
        // state file. The other settings in this group go to the main file.
        SDKStatePrefs.getInstance(mContext).saveHotButtonPosition(x, y);
    }

    Point getHotButtonPosition() {
        return SDKStatePrefs.getInstance(mContext).getHotButtonPosition();
    }

    boolean getForbidDebugMode() {
        return SDKPrefs.getInstance(mContext).getForbidDebugMode();
    }

    void saveForbidDebugMode(boolean forbidDebug) {
        SDKPrefs.getInstance(mContext).saveForbidDebugMode(forbidDebug);
    }

    void saveSubscribeToHotStateReminder(boolean listenToReminder) {
        SDKPrefs.getInstance(mContext).saveSubscribeToHotStateReminder(listenToReminder);
    }

    boolean getSubscribeToHotStateReminder() {
        return SDKPrefs.getInstance(mContext).getSubscribeToHotStateReminder();
    }

    void saveShowHotOfferImmediate(boolean showHotOfferImmediate) {
        SDKPrefs.getInstance(mContext).saveShowHotOfferImmediate(showHotOfferImmediate);
    }

    // Stored as a plain name. The getter falls back to the SystemHotButton name when nothing was
    // saved.
    void saveInvisibleAppAllowedHotType(String name) {
        SDKPrefs.getInstance(mContext).saveInvisibleAppAllowedHotType(name);
    }

    String getInvisibleAppAllowedHotType() {
        return SDKPrefs.getInstance(mContext).getInvisibleAppAllowedHotType();
    }

    void saveInvisibleAppHotAllowed(boolean allowed) {
        SDKStatePrefs.getInstance(mContext).saveInvisibleAppHotAllowed(allowed);
    }

    boolean getInvisibleAppHotAllowed() {
        return SDKStatePrefs.getInstance(mContext).getInvisibleAppHotAllowed();
    }

    void saveHotShownWithinApp(boolean isShown) {
        SDKStatePrefs.getInstance(mContext).saveHotShownWithinApp(isShown);
    }

    boolean getHotOfferShownWithinApp() {
        return SDKStatePrefs.getInstance(mContext).getHotOfferShownWithinApp();
    }

    //SDKStatePrefs methods:
    void saveRequestScheduled(boolean requestScheduled) {
        // Every wrapper here builds a new SDKStatePrefs and commits synchronously, so the value is
        // written by the time the call returns.
        SDKStatePrefs.getInstance(mContext).saveRequestSchedule(requestScheduled);
    }

    boolean getRequestScheduled() {
        return SDKStatePrefs.getInstance(mContext).getRequestScheduled();
    }

    void saveRequestInterval(int requestInterval) {
        SDKStatePrefs.getInstance(mContext).saveRequestInterval(requestInterval);
    }

    int getRequestInterval() {
        return SDKStatePrefs.getInstance(mContext).getRequestInterval();
    }

    void saveLastKnownLocation(Location location) {
        SDKStatePrefs.getInstance(mContext).saveLastKnownLocation(location);
    }

    Location getLastKnownLocation() {
        return SDKStatePrefs.getInstance(mContext).getLastKnownLocation();
    }

    void saveDormantCounter(int dormantCounter) {
        SDKStatePrefs.getInstance(mContext).saveDormantCounter(dormantCounter);
    }

    int getDormantCounter() {
        return SDKStatePrefs.getInstance(mContext).getDormantCounter();
    }

    void saveTimeZoneCorrection(long timeZoneCorrection) {
        SDKStatePrefs.getInstance(mContext).saveTimeZoneCorrection(timeZoneCorrection);
    }

    long getTimeZoneCorrection() {
        return SDKStatePrefs.getInstance(mContext).getTimeZoneCorrection();
    }

    //SDKBusinessPrefs methods:
    void saveSpecialTagId(String nfcTagId) {
        // The tag id is committed first. Then a SendNfcAsLocationCommandPost queue row is added
        // with entry id 0, which passes addMessage's -1 check. No transaction surrounds the two
        // writes, so an error while queueing leaves the stored tag in place.
        SDKBusinessPrefs.getInstance(mContext).saveSpecialTagId(nfcTagId);
        addMessage(Commands.Name.SendNfcAsLocationCommandPost, 0);
    }

    String getSpecialTagId() {
        return SDKBusinessPrefs.getInstance(mContext).getSpecialTagId();
    }

    void saveLastEnteredFence(int nearestFenceId) {
        // Stored under the key nearest_fence. The getter returns -1 when nothing was saved.
        SDKStatePrefs.getInstance(mContext).saveLastEnteredFence(nearestFenceId);
    }

    int getLastEnteredFence() {
        return SDKStatePrefs.getInstance(mContext).getLastEnteredFence();
    }

    void saveSocialNetworkAccess(SocialNetworkAccess access) {
        // Writes only when the network, token and user id are all present. Otherwise the
        // previously stored access stays as it was.
        SDKBusinessPrefs.getInstance(mContext).saveSocialNetworkAccess(access);
    }

    SocialNetworkAccess getSocialNetworkAccess() {
        return SDKBusinessPrefs.getInstance(mContext).getSocialNetworkAccess();
    }

    //SDKAnalyticsPrefs methods:
    void saveAliveAlarmScheduled(boolean scheduled) {
        // Analytics values live in their own preference file. SDKAnalyticsPrefs inherits from
        // SDKStatePrefs but overrides getPrefs.
        SDKAnalyticsPrefs.getInstance(mContext).saveAliveAlarmScheduled(scheduled);
    }

    boolean getAliveAlarmScheduled() {
        return SDKAnalyticsPrefs.getInstance(mContext).getAliveAlarmScheduled();
    }

    void saveAliveAlarmEventTime(long eventTime) {
        SDKAnalyticsPrefs.getInstance(mContext).saveAliveAlarmEventTime(eventTime);
    }

    long getAliveAlarmEventTime() {
        return SDKAnalyticsPrefs.getInstance(mContext).getAliveAlarmEventTime();
    }

    void saveShouldAttachLog(boolean attach) {
        SDKAnalyticsPrefs.getInstance(mContext).saveShouldAttachLog(attach);
    }

    boolean getShouldAttachLog() {
        return SDKAnalyticsPrefs.getInstance(mContext).getShouldAttachLog();
    }

    void saveAttachLogCounter(int counter) {
        SDKAnalyticsPrefs.getInstance(mContext).saveAttachLogCounter(counter);
    }

    int getAttachLogCounter() {
        return SDKAnalyticsPrefs.getInstance(mContext).getAttachLogCounter();
    }

    //Locations:
    void saveLocation(final ModelLocation_402 location) {
        // The location row, its queue message and the battery snapshot commit together. If perform
        // throws, all of them are rolled back. The battery rows are keyed by location.time, so
        // getInfoListByTimestamp can find them from the location.
        applyInTransaction(new TransactionOperation() {
            @Override
            public void perform() {
                // save has to run first, because the row id it returns is what the queue message
                // points to.
                long id = location.save();
                addMessage(Commands.Name.SendLocationCommandPost, id);
                // Errors while reading the battery are caught inside addBatteryInfo, so they never
                // undo the location save.
                addBatteryInfo(location.time);
            }
        });
    }

    List<ModelLocation_402> getLocationList() {
        return new Select().from(ModelLocation_402.class).execute();
    }

    void clearLocationList() {
        new Delete().from(ModelLocation_402.class).execute();
    }

    //Fences:
    void updateFenceList(final ModelFence_402[] fenceList) {
        // Replaces the whole fences table in one transaction. Every existing row is deleted, then
        // each incoming fence is saved with its radius overwritten to 500. If any save throws, the
        // delete is rolled back as well and the old rows remain. An empty array leaves the table
        // empty.
        applyInTransaction(new TransactionOperation() {
            @Override
            public void perform() {
                new Delete().from(ModelFence_402.class).execute();
                for (int i = 0; i < fenceList.length; i++) {
                    ModelFence_402 fence = fenceList[i];
                    fence.radius = 500;
                    fence.save();
                }
            }
        });
    }

    List<ModelFence_402> getFenceList() {
        // Fences saved through saveHotProposal live in the same table; this filter keeps rows
        // referenced by a hot proposal out of the list.
        return new Select().from(ModelFence_402.class)
                .where("fence_id IS NOT NULL AND " + new TableInfo(ModelFence_402.class).getIdName()
                        + " NOT IN (SELECT proposal_fence FROM hot_proposals WHERE proposal_fence IS NOT NULL)")
                .execute();
    }

    //Message queue:
    void addMessages(final ModelMessageQueueItem[] messages) {
        // Saves the items in one transaction, so either all of them are queued or none are. Each
        // item's name is logged before it is saved.
        applyInTransaction(new TransactionOperation() {
            @Override
            public void perform() {
                for (int i = 0; i < messages.length; i++) {
                    ModelMessageQueueItem queueItem = messages[i];
                    Logger.i("Saving message", Logger.createParams("Name>" + queueItem.messageName));
                    queueItem.save();
                }
            }
        });
    }

    // Enqueues a command that refers to a row by id. An id of -1 means save inserted no row, so
    // nothing is queued. Callers whose command has no row pass 0. Inside a caller's transaction,
    // this save joins that transaction.
    private void addMessage(Commands.Name command, long id) {
        if (id != -1) {
            ModelMessageQueueItem queueItem = new ModelMessageQueueItem();
            queueItem.messageName = command.name();
            queueItem.paramsEntryId = id;
            queueItem.save();
        }
    }

    boolean hasAvailableMessages() {
        // Uses an EXISTS query to test for emptiness without loading any rows.
        return new Select().from(ModelMessageQueueItem.class).exists();
    }

    // Sorts by row id descending, so the most recently queued message comes first. executeSingle
    // gives null when the queue is empty.
    ModelMessageQueueItem getNextMessage() {
        return new Select().from(ModelMessageQueueItem.class)
                .orderBy(new TableInfo(ModelMessageQueueItem.class).getIdName() + " DESC")
                .executeSingle();
    }

    // Deletes every queue row whose name matches this message's name, not only this row, so one
    // call clears all pending entries of that command. The rows are loaded before the transaction
    // and deleted one by one inside it. Nothing happens when no row matches.
    void deleteMessagesLikeThis(ModelMessageQueueItem message) {
        final List<ModelMessageQueueItem> toDelete = getLikeThisMessagesSelect(message.messageName).execute();
        if (Commons.Collection.notNullOrEmpty(toDelete)) {
            applyInTransaction(new TransactionOperation() {
                @Override
                public void perform() {
                    for (ModelMessageQueueItem item : toDelete) {
                        item.delete();
                    }
                }
            });
        }
    }

    // The name is bound into LIKE with no wildcards added. SQLite's LIKE ignores ASCII case and
    // treats % and _ inside the name as wildcards.
    @NonNull private From getLikeThisMessagesSelect(String name) {
        return new Select().from(ModelMessageQueueItem.class)
                .where("message_name LIKE ?", name);
    }

    //Hot proposals:
    void saveHotProposal(ModelHot_402 hotProposal) {
        // The fence is saved before the proposal, so it already has a row id when the proposal's
        // proposal_fence column is written. The proposal's radius is copied onto its fence. A
        // proposal without a fence throws NullPointerException at that copy. Neither save is
        // queued or wrapped in a transaction.
        if (!Commons.isNull(hotProposal)) {
            ModelFence_402 proposalFence = hotProposal.proposalFence;
            proposalFence.radius = hotProposal.radius;
            proposalFence.save();
            hotProposal.save();
        }
    }

    ModelHot_402 getHotProposal() {
        // Returns the first row the query yields, or null when none is stored. No ordering is
        // requested.
        return new Select().from(ModelHot_402.class).executeSingle();
    }

    //Social networks data:
    void saveSocialNetworkUserData(final ModelSocialNetworkUserData userData) {
        // The profile row and its SocialNetworkDataLocalCommandPost queue entry commit together or
        // not at all.
        applyInTransaction(new TransactionOperation() {
            @Override
            public void perform() {
                long id = userData.save();
                addMessage(Commands.Name.SocialNetworkDataLocalCommandPost, id);
            }
        });
    }

    ModelSocialNetworkUserData getSocialNetworkUserData() {
        // Returns the first row the query yields, or null when none is stored.
        return new Select().from(ModelSocialNetworkUserData.class).executeSingle();
    }

    void clearSocialNetworkUserData() {
        new Delete().from(ModelSocialNetworkUserData.class).execute();
    }

    //Events:
    void saveEvent(final int eventType) {
        // eventType is stored as given, and any int is accepted. The ModelEvent.Type codes, such
        // as 37 for ImAlive, are the values defined by the enum. The row is stamped with the
        // client clock and queued in the same transaction.
        applyInTransaction(new TransactionOperation() {
            @Override
            public void perform() {
                ModelEvent event = new ModelEvent();
                event.type = eventType;
                event.eventTimestamp = DateTime.now();
                long id = event.save();
                addMessage(Commands.Name.SendEventCommandPost, id);
            }
        });
    }

    List<ModelEvent> getEventList() {
        return new Select().from(ModelEvent.class).execute();
    }

    void clearEventList() {
        new Delete().from(ModelEvent.class).execute();
    }

    //Post/Statuses:
    void saveHotStatus(final long hotId, final int status) {
        // Stamps the status with the client clock. It then queues HotStatusPost for the new row in
        // the same transaction, so a status is never saved without its message.
        applyInTransaction(new TransactionOperation() {
            @Override
            public void perform() {
                ModelHotStatus hotStatus = new ModelHotStatus();
                hotStatus.hotId = hotId;
                hotStatus.hotStatus = status;
                hotStatus.clientTimestamp = DateTime.now();
                long id = hotStatus.save();
                addMessage(Commands.Name.HotStatusPost, id);
            }
        });
    }

    List<ModelHotStatus> getAllHotStatuses() {
        return new Select().from(ModelHotStatus.class).execute();
    }

    void clearStatusList() {
        new Delete().from(ModelHotStatus.class).execute();
    }

    //Additional info:
    List<ModelAdditionalInfo> getInfoListByTimestamp(long timestamp) {
        // The timestamp is bound as a string and matches rows that saveAdditionalInfo wrote with
        // the same value. For example, these are the battery rows written for a location, keyed by
        // that location's time.
        return new Select().from(ModelAdditionalInfo.class)
                .where("info_timestamp = ?", String.valueOf(timestamp))
                .execute();
    }

    // Writes one row per map entry, numbered 0, 1, 2 in the map's iteration order, which a HashMap
    // does not define. All rows share the type and the timestamp. An empty map writes nothing.
    // There is no transaction here; when called from saveLocation, it runs inside that method's
    // transaction.
    void saveAdditionalInfo(ModelAdditionalInfo.Type type, Map<String, String> params, long timestamp) {
        int i = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            ModelAdditionalInfo additionalInfo = new ModelAdditionalInfo();
            additionalInfo.type = type.name();
            additionalInfo.paramNumber = i++;
            additionalInfo.paramName = param.getKey();
            additionalInfo.paramValue = param.getValue();
            additionalInfo.infoTimestamp = timestamp;
            additionalInfo.save();
        }
    }

    //DebugLog:
    void saveDiagnosticMessage(final String message) {
        // The diagnostic text and its DebugLogPost queue entry commit together.
        applyInTransaction(new TransactionOperation() {
            @Override
            public void perform() {
                ModelDiagnosticMessage diagnosticMessage = new ModelDiagnosticMessage();
                diagnosticMessage.content = message;
                long id = diagnosticMessage.save();
                addMessage(Commands.Name.DebugLogPost, id);
            }
        });
    }

    public void saveCriticalLogMessage() {
        // Queues CriticalLogCollectCommand with entry id 0. There is no row to reference, and no
        // transaction is used.
        addMessage(Commands.Name.CriticalLogCollectCommand, 0);
    }

    List<ModelDiagnosticMessage> getDiagnosticMessageList() {
        return new Select().from(ModelDiagnosticMessage.class).execute();
    }

    void clearDiagnosticMessageList() {
        new Delete().from(ModelDiagnosticMessage.class).execute();
    }

    //Util:
    private void applyInTransaction(TransactionOperation operation) {
        boolean operationComplete = false;
        ActiveAndroid.beginTransaction();
        try {
            operation.perform();
            ActiveAndroid.setTransactionSuccessful();
            operationComplete = true;
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // Best effort: any exception from Device.getBatteryState is logged and the battery info is
    // skipped. Otherwise the two parameters, Status and Plug, become two additional_info rows of
    // type ChargingState, keyed by the given timestamp.
    private void addBatteryInfo(long timestamp) {
        Device.BatteryState batteryState = null;
        try {
            batteryState = Device.getBatteryState(mContext);
        } catch (Exception e) {
            Logger.e(e.getMessage(), null);
        }
        if (Commons.notNull(batteryState)) {
            Map<String, String> params = new HashMap<>();
            params.put("Status", batteryState.chargingState);
            params.put("Plug", batteryState.chargePlug);
            saveAdditionalInfo(
                    ModelAdditionalInfo.Type.ChargingState,
                    params,
                    timestamp);
        }
    }

    //Nested classes:
    static class SDKPrefs {
        protected Context mContext;

        private SDKPrefs(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Returns a new helper on every call and caches nothing, so each read goes straight to
         * SharedPreferences for the file that getPrefs chooses.
         */
        static SDKPrefs getInstance(Context ctx) {
            return new SDKPrefs(ctx);
        }

        /**
         * Subclasses override this to choose another file. getPrefsEditor and every inherited
         * method go through it, so a subclass instance reads and writes only its own file.
         */
        protected SharedPreferences getPrefs() {
            return mContext.getSharedPreferences("com.dranevik.sdk", Context.MODE_PRIVATE);
        }

        protected SharedPreferences.Editor getPrefsEditor() {
            return getPrefs().edit();
        }

        void saveDeveloperId(String developerId) {
            // commit writes synchronously before returning, unlike apply, so a value saved here
            // can be read back at once.
            getPrefsEditor().putString("developer_id", developerId).commit();
        }

        void saveInstanceId(String instanceId) {
            getPrefsEditor().putString("instance_id", instanceId).commit();
        }

        String getInstanceId() {
            return getPrefs().getString("instance_id", null);
        }

        public void saveShowHotOfferImmediate(boolean showHotOfferImmediate) {
            getPrefsEditor().putBoolean("show_hot_offer_immediate", showHotOfferImmediate).commit();
        }

        public String getInvisibleAppAllowedHotType() {
            // When nothing was stored, the default is the name of SystemHotButton.
            return getPrefs().getString("invisible_app_hot_type", Targeting_402.InvisibleAppHotType.SystemHotButton.name());
        }

        public void saveInvisibleAppAllowedHotType(String hotType) {
            getPrefsEditor().putString("invisible_app_hot_type", hotType).commit();
        }

        public void saveSubscribeToHotStateReminder(boolean listenToReminder) {
            getPrefsEditor().putBoolean("listen_to_reminder", listenToReminder).commit();
        }

        public boolean getSubscribeToHotStateReminder() {
            // Defaults to false, so the reminder subscription is off until it is saved as true.
            return getPrefs().getBoolean("listen_to_reminder", false);
        }

        public boolean getForbidDebugMode() {
            return getPrefs().getBoolean("forbid_debug_mode", false);
        }

        public void saveForbidDebugMode(boolean forbidDebug) {
            getPrefsEditor().putBoolean("forbid_debug_mode", forbidDebug).commit();
        }
    }

    // Same helper pattern as SDKPrefs, but backed by the separate state file, so its keys cannot
    // clash with keys in the main file.
    static class SDKStatePrefs extends SDKPrefs {
        private SDKStatePrefs(Context mContext) {
            super(mContext);
        }

        static SDKStatePrefs getInstance(Context ctx) {
            return new SDKStatePrefs(ctx);
        }

        @Override
        protected SharedPreferences getPrefs() {
            return mContext.getSharedPreferences("com.dranevik.sdk.state", Context.MODE_PRIVATE);
        }

        void saveRequestInterval(int requestInterval) {
            getPrefsEditor().putInt("request_interval", requestInterval).commit();
        }

        int getRequestInterval() {
            // When no interval was saved, the default is the value of
            // DateTime.Conversion.minutesToMillis(5). saveRequestInterval replaces it.
            return getPrefs().getInt("request_interval", DateTime.Conversion.minutesToMillis(5));
        }

        void saveLastKnownLocation(Location location) {
            // A null location is ignored. Both coordinates go through
            // Locations.doubleToIntLocValue and are committed in one edit, so latitude and
            // longitude are never left half-updated.
            if (!Commons.isNull(location)) {
                getPrefsEditor().putInt("last_location_lat", Locations.doubleToIntLocValue(location.getLatitude()))
                        .putInt("last_location_lon", Locations.doubleToIntLocValue(location.getLongitude()))
                        .commit();
            }
        }

        /**
         * Rebuilds the location with Locations.newInstance from the two stored ints after
         * converting them back with intToDoubleLocValue.
         */
        Location getLastKnownLocation() {
            double lat = Locations.intToDoubleLocValue(getPrefs().getInt("last_location_lat", 0));
            double lon = Locations.intToDoubleLocValue(getPrefs().getInt("last_location_lon", 0));
            // 0 marks a value that was never saved
            return (lat != 0 && lon != 0)
                    ? Locations.newInstance(lat, lon) : null;
        }

        void saveDormantCounter(int silentCounter) {
            getPrefsEditor().putInt("silent_counter", silentCounter).commit();
        }

        int getDormantCounter() {
            return getPrefs().getInt("silent_counter", 0);
        }

        void saveLastEnteredFence(int nearestFenceId) {
            getPrefsEditor().putInt("nearest_fence", nearestFenceId).commit();
        }

        int getLastEnteredFence() {
            // -1 means no fence has been entered or saved yet.
            return getPrefs().getInt("nearest_fence", -1);
        }

        void saveHotButtonPosition(int x, int y) {
            getPrefsEditor().putInt("hot_button_x", x).putInt("hot_button_y", y).commit();
        }

        Point getHotButtonPosition() {
            Point point = null;
            // -1 is the default for both keys. A Point is built only when both stored values
            // differ from it, otherwise the result is null. saveHotButtonPosition writes both keys
            // in one commit.
            int x = getPrefs().getInt("hot_button_x", -1);
            int y = getPrefs().getInt("hot_button_y", -1);
            if (Commons.trueAll(Commons.Num.notValue(x, -1), Commons.Num.notValue(y, -1))) {
                point = new Point(x, y);
            }
            return point;
        }

        void saveTimeZoneCorrection(long timeZoneCorrection) {
            getPrefsEditor().putLong("timezone_correction", timeZoneCorrection).commit();
        }

        long getTimeZoneCorrection() {
            // 0 when no correction has been stored.
            return getPrefs().getLong("timezone_correction", 0);
        }

        public void saveRequestSchedule(boolean requestScheduled) {
            getPrefsEditor().putBoolean("request_scheduled", requestScheduled).commit();
        }

        public boolean getRequestScheduled() {
            return getPrefs().getBoolean("request_scheduled", false);
        }

        public void saveHotShownWithinApp(boolean isShown) {
            getPrefsEditor().putBoolean("hot_offer_shown_within_app", isShown).commit();
        }

        public boolean getHotOfferShownWithinApp() {
            return getPrefs().getBoolean("hot_offer_shown_within_app", false);
        }

        public void saveInvisibleAppHotAllowed(boolean allowed) {
            getPrefsEditor().putBoolean("invisible_app_hot_allowed", allowed).commit();
        }

        public boolean getInvisibleAppHotAllowed() {
            // Unlike the other flags here, this one defaults to true, so invisible-app hot offers
            // are allowed until saveInvisibleAppHotAllowed stores false.
            return getPrefs().getBoolean("invisible_app_hot_allowed", true);
        }
    }

    // Same helper pattern, backed by the business preference file, which holds the special tag id
    // and the social-network credentials.
    static class SDKBusinessPrefs extends SDKPrefs {
        private SDKBusinessPrefs(Context mContext) {
            super(mContext);
        }

        static SDKBusinessPrefs getInstance(Context ctx) {
            return new SDKBusinessPrefs(ctx);
        }

        @Override
        protected SharedPreferences getPrefs() {
            return mContext.getSharedPreferences("com.dranevik.sdk.business", Context.MODE_PRIVATE);
        }

        void saveSpecialTagId(String nfcTagId) {
            getPrefsEditor().putString("special_tag_id", nfcTagId).commit();
        }

        String getSpecialTagId() {
            return getPrefs().getString("special_tag_id", null);
        }

        /**
         * access must be non-null. The checks are nested, so the three keys are written in one
         * commit or not at all. A missing piece leaves any earlier stored values in place.
         */
        void saveSocialNetworkAccess(SocialNetworkAccess access) {
            SocialNetwork socialNetwork = access.getSocialNetwork();
            if (Commons.notNull(socialNetwork)) {
                String socialNetworkName = socialNetwork.name();
                if (!Strings.isEmpty(socialNetworkName)) {
                    String token = access.getAccessToken();
                    if (!Strings.isEmpty(token)) {
                        String userId = access.getUserId();
                        if (!Strings.isEmpty(userId)) {
                            getPrefsEditor()
                                    .putString("social_network_type", socialNetworkName)
                                    .putString("token", token)
                                    .putString("user_id", userId)
                                    .commit();
                        }
                    }
                }
            }
        }

        SocialNetworkAccess getSocialNetworkAccess() {
            SocialNetworkAccess access = null;
            SocialNetwork socialNetwork;
            try {
                // Enum.valueOf throws NullPointerException when the key is missing and
                // IllegalArgumentException for a name with no matching SocialNetwork constant.
                // Both cases mean there is no usable access, so null is returned.
                socialNetwork = SocialNetwork.valueOf(getPrefs().getString("social_network_type", null));
            } catch (NullPointerException | IllegalArgumentException e) {
                return access;
            }
            // The token and the user id must both be non-empty as well, otherwise the result stays
            // null.
            String token = getPrefs().getString("token", null);
            if (!Strings.isEmpty(token)) {
                String userId = getPrefs().getString("user_id", null);
                if (!Strings.isEmpty(userId)) {
                    access = new SocialNetworkAccess(socialNetwork, token, userId);
                }
            }
            return access;
        }
    }

    // Inherits SDKStatePrefs, but the override below sends every read and write to the analytics
    // file. This includes any inherited state setters called on an instance of this class.
    static class SDKAnalyticsPrefs extends SDKStatePrefs {
        private SDKAnalyticsPrefs(Context mContext) {
            super(mContext);
        }

        static SDKAnalyticsPrefs getInstance(Context ctx) {
            return new SDKAnalyticsPrefs(ctx);
        }

        @Override
        protected SharedPreferences getPrefs() {
            return mContext.getSharedPreferences("com.dranevik.sdk.state.analytics", Context.MODE_PRIVATE);
        }

        void saveAliveAlarmScheduled(boolean scheduled) {
            getPrefsEditor().putBoolean("alive_interval", scheduled).commit();
        }

        boolean getAliveAlarmScheduled() {
            return getPrefs().getBoolean("alive_interval", false);
        }

        void saveShouldAttachLog(boolean attach) {
            getPrefsEditor().putBoolean("should_attach_log", attach).commit();
        }

        boolean getShouldAttachLog() {
            return getPrefs().getBoolean("should_attach_log", false);
        }

        void saveAttachLogCounter(int counter) {
            getPrefsEditor().putInt("attach_log_counter", counter).commit();
        }

        int getAttachLogCounter() {
            return getPrefs().getInt("attach_log_counter", 0);
        }

        public void saveAliveAlarmEventTime(long scheduleTime) {
            getPrefsEditor().putLong("alive_alarm_schedule_time", scheduleTime).commit();
        }

        public long getAliveAlarmEventTime() {
            // 0 when no alarm time has been stored.
            return getPrefs().getLong("alive_alarm_schedule_time", 0);
        }
    }

    // Maps both networks' raw values onto one shared scale. Gender is 0 for female and 1 for male.
    // Relationships are 0 single, 1 relations, 2 married and 3 divorced. Unknown values are -1.
    static class SocialNetworks {
        static int fbGenderToId(String gender) {
            // The match is exact and case-sensitive, so any other string, such as "Male", gives
            // -1. A null gender throws.
            return gender.equals("female") ? 0 : gender.equals("male") ? 1 : -1;
        }

        static int fbRelationshipsToId(String relationships) {
            int result = -1;
            if (!Strings.isEmpty(relationships)) {
                if (relationships.equals("single")) {
                    result = 0;
                } else if (relationships.equals("relations")) {
                    result = 1;
                } else if (relationships.equals("married")) {
                    result = 2;
                } else if (relationships.equals("divorced")) {
                    result = 3;
                }
            }
            return result;
        }

        /**
         * Returns true as soon as one entry's type is exactly "College". A null array, an empty
         * array, or one with no such entry gives false.
         */
        static boolean fbEducationToUniversity(FacebookUserData.Education[] education) {
            if (!Commons.isNull(education)) {
                for (FacebookUserData.Education milestone : education) {
                    if (milestone.type.equals("College")) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Input 1 maps to 0 and input 2 maps to 1, the same ids fbGenderToId uses for female and
         * male. Any other value gives -1.
         */
        static int vkGenderToId(int gender) {
            int result = -1;
            if (gender == 1) {
                result = 0;
            } else if (gender == 2) {
                result = 1;
            }
            return result;
        }

        /**
         * Inputs 1 and 6 map to 0, inputs 2, 3, 5 and 7 map to 1, and input 4 maps to 2. Zero and
         * any other value stay -1. This mapping never produces 3, which only fbRelationshipsToId
         * returns.
         */
        static int vkRelationshipsToId(int relationships) {
            int result = -1;
            if (Commons.Num.isValue(relationships, 1) || Commons.Num.isValue(relationships, 6)) {
                result = 0;
            } else if (Commons.Num.isValue(relationships, 2) || Commons.Num.isValue(relationships, 3)
                    || Commons.Num.isValue(relationships, 5) || Commons.Num.isValue(relationships, 7)) {
                result = 1;
            } else if (Commons.Num.isValue(relationships, 4)) {
                result = 2;
            } else if (Commons.Num.isValue(relationships, 0)) {
                result = -1;
            }
            return result;
        }
    }

    //Diag:
    @Table(name = "diagnostic_message") static class ModelDiagnosticMessage extends Model {
        /**
         * ActiveAndroid creates rows through a public no-argument constructor when it loads query
         * results, which is why each model declares one.
         */
        public ModelDiagnosticMessage() {}

        /**
         * Free text that saveDiagnosticMessage stores and queues for DebugLogPost.
         */
        @Column(name = "content") String content;
    }

    //Additional info
    @Table(name = "additional_info")
    static class ModelAdditionalInfo extends Model {
        public ModelAdditionalInfo() {
        }

        /**
         * Each row holds one named parameter. Rows that share infoTimestamp and type form one set,
         * ordered by paramNumber.
         */
        @Column(name = "info_timestamp")
        @SerializedName("InfoTimestamp")
        long infoTimestamp;

        @Column(name = "info_type")
        @SerializedName("AdditionalInfoType")
        String type;

        @Column(name = "param_number")
        private int paramNumber;

        @Column(name = "param_name")
        private String paramName;

        @Column(name = "param_value")
        private String paramValue;

        /**
         * ChargingState is the only type. Its name string is what the info_type column stores.
         */
        enum Type {
            ChargingState
        }

        public String getParamName() {
            return paramName;
        }

        public String getParamValue() {
            return paramValue;
        }
    }

    //Statuses:
    @Table(name = "statuses") static class ModelHotStatus extends Model {
        public ModelHotStatus() {}

        @Column(name = "client_timestamp")
        @SerializedName("ClientTimestamp")
        long clientTimestamp;

        @Column(name = "hot_id")
        @SerializedName("HotID")
        long hotId;

        @Column(name = "hot_status")
        @SerializedName("HotStatus")
        int hotStatus;

        /**
         * Each id is the numeric code stored in hotStatus. The codes are not contiguous, and
         * getById returns null for a code without a constant, such as 8.
         */
        enum Status {
            Notified(5),
            Viewed(6),
            Used(7),
            Rejected(10),
            NotUsed(11),
            DOS(12),
            NotShowedByCondition(13);
            private final int mId;
            Status(int id) {
                mId = id;
            }
            int id() {
                return mId;
            }
            static Status getById(int id) {
                for (Status status : values()) {
                    if (status.id() == id) {
                        return status;
                    }
                }
                return null;
            }
        }
    }

    //Events:
    @Table(name = "events") static class ModelEvent extends Model {
        public ModelEvent() {
        }

        @Column(name = "event_timestamp")
        @SerializedName("EventTimestamp")
        long eventTimestamp;

        @Column(name = "type")
        @SerializedName("Type")
        int type;

        /**
         * id() is the code stored in the type column. The codes are not contiguous; ImAlive uses
         * 37.
         */
        enum Type {
            AcceptPress(1),
            UsedPress(2),
            RejectPress(3),
            RemindPress(4),
            DisablePress(5),
            HelpPress(6),
            MapPress(7),
            ButtonAppear(8),
            ButtonDisappear(9),
            NeverEverPress(10),
            ImAlive(37)
            ;

            private final int mId;

            Type(int id) {
                mId = id;
            }

            int id() {
                return mId;
            }
        }
    }

    //Social networks data:
    @Table(name = "social_network_data") static class ModelSocialNetworkUserData extends Model {
        public ModelSocialNetworkUserData() {}

        /**
         * Holds SocialNetwork.id() of the network the profile came from, as set by the two
         * converters.
         */
        @Column(name = "type")
        @SerializedName("Type")
        int type;

        @Column(name = "timestamp")
        @SerializedName("InfoTimestamp")
        long timestamp;

        @Column(name = "gender")
        @SerializedName("Gender")
        int gender;

        /**
         * Day, month and year are -1 when the converters could not find them in the birthday.
         */
        @Column(name = "day")
        @SerializedName("BirthdayDay")
        int day;

        @Column(name = "month")
        @SerializedName("BirthdayMonth")
        int month;

        @Column(name = "year")
        @SerializedName("BirthdayYear")
        int year;

        @Column(name = "location_country")
        @SerializedName("ResidenceCountry")
        String locationCountry;

        @Column(name = "location_city")
        @SerializedName("ResidenceCity")
        String locationCity;

        @Column(name = "university")
        @SerializedName("HighEducation")
        boolean university;

        @Column(name = "home_town")
        @SerializedName("HomeTown")
        String homeTown;

        @Column(name = "relationships")
        @SerializedName("RelationshipStatus")
        int relationships;

        @Column(name = "interests")
        @SerializedName("Interests")
        String interests;

        /**
         * Age bounds, where -1 means unknown. Rows converted from VK always carry -1 in both.
         */
        @Column(name = "range_from")
        @SerializedName("AgeRangeFrom")
        int rangeFrom;

        @Column(name = "rangeTo")
        @SerializedName("AgeRangeTo")
        int rangeTo;
    }

    //Hot proposals:
    @Table(name = "hot_proposals") static class ModelHot_402 extends Model {
        public ModelHot_402() {}

        @Column(name = "hot_proposal_id")
        @SerializedName("ID")
        int hotProposalId;

        @Column(name = "code")
        @SerializedName("Code")
        String code;

        @Column(name = "public_name")
        @SerializedName("PublicName")
        String publicName;

        @Column(name = "bonus")
        @SerializedName("Bonus")
        double bonus;

        @Column(name = "address")
        @SerializedName("Address")
        String address;

        @Column(name = "friend_count")
        @SerializedName("FriendCount")
        long friendCount;

        @Column(name = "floor")
        @SerializedName("Floor")
        long floor;

        /**
         * Raw image bytes stored in BLOB columns.
         */
        @Column(name = "photo") @SerializedName("Photo") byte[] photo;
        @Column(name = "logotype") @SerializedName("Logotype") byte[] logotype;

        @Column(name = "dos_payoff_amount")
        @SerializedName("DOSPayoffAmount")
        int dosPayoffAmount;

        @Column(name = "final_time")
        @SerializedName("FinalTime")
        long finalTime;

        /**
         * Stored as the row id of the referenced fence. If that fence row is deleted, the foreign
         * key action sets this column to its default. getFenceList reads this column to leave
         * proposal fences out of the regular fence list.
         */
        @Column(name = "proposal_fence", onDelete = Column.ForeignKeyAction.SET_DEFAULT)
        @SerializedName("Point")
        ModelFence_402 proposalFence;

        /**
         * saveHotProposal copies this value onto proposalFence.radius before saving the fence.
         */
        @Column(name = "radius")
        @SerializedName("Radius")
        float radius;

        @Column(name = "text")
        @SerializedName("Text")
        String text;

        @Column(name = "duration")
        @SerializedName("Duration")
        int duration;

        @Column(name = "direction_inside")
        @SerializedName("DirectionInside")
        String directionInside;

        @Column(name = "direction_outside")
        @SerializedName("DirectionOutside")
        String directionOutside;

        @Column(name = "direction_lost")
        @SerializedName("DirectionLost")
        String directionLost;
    }

    //Fences:
    @Table(name = "fences") static class ModelFence_402 extends Model {
        public ModelFence_402() {}

        @Column(name = "fence_id")
        @SerializedName("FenceID")
        int fenceId;

        @Column(name = "latitude")
        @SerializedName("GEOLatitude")
        double latitude;

        @Column(name = "longitude")
        @SerializedName("GEOLongitude")
        double longitude;

        /**
         * Overwritten before every save in this class: updateFenceList sets 500, and
         * saveHotProposal sets the proposal's radius.
         */
        @Column(name = "radius") float radius;
    }

    //Message queue:
    @Table(name = "message_queue") static class ModelMessageQueueItem extends Model {
        public ModelMessageQueueItem() {}

        /**
         * Row id of the record this command sends, in the table that matches messageName. It is 0
         * for commands that have no record, such as SendNfcAsLocationCommandPost and
         * CriticalLogCollectCommand.
         */
        @Column(name = "params_entry_id") long paramsEntryId;
        @Column(name = "message_name")
        @SerializedName("MsgName")
        String messageName;

        @Column(name = "expiration_date")
        @SerializedName("ExpDateTime")
        long expirationDate;
    }

    //Locations:
    @Table(name = "location") static class ModelLocation_402 extends Model {
        public ModelLocation_402() {}

        @Column(name = "latitude")
        @SerializedName("Latitude")
        double latitude;

        @Column(name = "longitude")
        @SerializedName("Longitude")
        double longitude;

        @Column(name = "altitude")
        @SerializedName("Altitude")
        double altitude;

        @Column(name = "accuracy")
        @SerializedName("Accuracy")
        float accuracy;

        /**
         * The client clock at conversion. It is also the timestamp under which this location's
         * battery rows are saved.
         */
        @Column(name = "time")
        @SerializedName("ClientTimestamp")
        long time;

        /**
         * The fix's own time from the platform Location, after DateTime.inTimezone.
         */
        @Column(name = "geo_time")
        @SerializedName("GEOTimestamp")
        long geoTime;

        @Column(name = "speed")
        @SerializedName("Speed")
        float speed;

        @Column(name = "bearing")
        @SerializedName("Bearing")
        float bearing;
    }

    // Unit of work for applyInTransaction. An unchecked exception thrown from perform rolls back
    // all of its writes.
    private interface TransactionOperation {
        void perform();
    }
}
