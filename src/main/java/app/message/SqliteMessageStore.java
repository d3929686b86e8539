/*
 * Stores chat messages in a SQLite table named message and rebuilds typed message objects from its
 * rows. All reads of full messages go through queryMessages, which picks a class for each row from
 * its type code and whether the operator columns are set. Writes use update or insert with
 * ContentValues, built here or by MessageMapper. Read state is an is_read column set to 1, and
 * external_id links a row to a remote id, with NULL meaning the message has not been sent yet.
 */
package app.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.station.AudioMessage;
import app.station.TextMessage;

import db.DatabaseHelper;
import db.MessageMapper;

import image.ImageImpl;
import image.OperatorImageImpl;

import json.JsonUtils;

import app.station.media.ExternalIdentified;
import app.station.media.JsonClip;
import app.station.media.MediaItem;
import app.station.media.StationWithImage;

import chat.message.Message2;

import app.model4.OperatorData;

public class SqliteMessageStore implements MessageStore {

	private final DatabaseHelper helper;

	public SqliteMessageStore(DatabaseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Runs a selection on the message table (null selects every row) and turns each row into a
	 * Message2. Rows that fit no branch yield null and are dropped, so the list can be shorter
	 * than the row count. An empty result gives an empty list.
	 */
	private List<Message2> queryMessages(String query) {
		final SQLiteDatabase db = helper.getReadableDatabase();
		final List<Message2> messages = new ArrayList();
		Cursor cursor = db.query(
				"message",
				null,
				query,
				null,
				null,
				null,
				null
		);

		// Column indexes are looked up once, before the loop, instead of for every row.
		final int idIndex = cursor.getColumnIndex("_id");
		final int bodyIndex = cursor.getColumnIndex("body");
		final int typeIndex = cursor.getColumnIndex("type");
		final int externalIdIndex = cursor.getColumnIndex("external_id");
		final int createdIndex = cursor.getColumnIndex("created");
		final int operatorIdIndex = cursor.getColumnIndex("operator_id");
		final int operatorNameIndex = cursor.getColumnIndex("operator_name");
		final int operatorLoginIndex = cursor.getColumnIndex("operator_login");
		final int operatorImageIndex = cursor.getColumnIndex("operator_image_url");
		final int isReadIndex = cursor.getColumnIndex("is_read");

		// moveToFirst returns false on an empty cursor, so the do-while body runs only when at
		// least one row exists.
		if (cursor.moveToFirst()) do {
			final int id = cursor.getInt(idIndex);
			final String body = cursor.getString(bodyIndex);
			final int type = cursor.getInt(typeIndex);
			final int externalId = cursor.getInt(externalIdIndex);
			final String created = cursor.getString(createdIndex);
			final int operatorId = cursor.getInt(operatorIdIndex);
			final String operatorName = cursor.getString(operatorNameIndex);
			final String operatorLogin = cursor.getString(operatorLoginIndex);

			final int isRead = cursor.getInt(isReadIndex);

			// Station
			final String large;
			final String medium;
			final JsonObject stationJson;
			// Type 2 bodies are a JSON object whose large and medium strings feed the ImageImpl
			// built below.
			if (type == 2) {
				final String stationJsonString = body;
				stationJson = (JsonObject) JsonUtils.parser.parse(stationJsonString);
				large = stationJson.get("large").getAsString();
				medium = stationJson.get("medium").getAsString();
			} else {
				large = null;
				medium = null;
				stationJson = null;
			}
			// JsonClip
			final String jsonClipUri;
			final int jsonClipDuration;
			// Type 3 bodies are JSON holding uri and duration, and every other type keeps -1 as
			// the duration.
			if (type == 3) {
				final JsonObject json = (JsonObject) JsonUtils.parser.parse(body);
				jsonClipUri = json.get("uri").getAsString();
				jsonClipDuration = json.get("duration").getAsInt();
			} else {
				jsonClipUri = null;
				jsonClipDuration = -1;
			}

			final Message2 message;
			// A row with operator id 0 and no operator name is built from its type alone. A row
			// where only one of the two is set produces no message.
			if ((operatorId == 0 && operatorName == null)) {
				switch (type) {
					case 1:
						message = new MediaItem(id, body, type, created, externalId);
						break;
					case 2:
						message = new StationWithImage(id, body, type, created, externalId, new ImageImpl(large, medium, stationJson.toString()));
						break;
					case 3:
						message = new JsonClip(id, body, type, created, externalId, jsonClipUri, jsonClipDuration);
						break;
					// Unknown type codes give null, which the add below skips.
					default:
						message = null;
						break;
				}
			} else if (operatorId != 0 && operatorName != null) {
				// The operator image column is read only for operator rows, and a NULL there
				// leaves the operator without an image.
				final String operatorImageJson = cursor.getString(operatorImageIndex);
				final OperatorImageImpl operatorImage;
				if (operatorImageJson != null) {
					final JsonObject imageJson = (JsonObject) JsonUtils.parser.parse(operatorImageJson);
					final String largeImageJson = imageJson.get("large").getAsString();
					final String smallImageJson = imageJson.get("small").getAsString();
					operatorImage = new OperatorImageImpl(largeImageJson, smallImageJson, imageJson.toString());
				} else {
					operatorImage = null;
				}
				final OperatorData operator = new OperatorData(
						operatorId,
						operatorName,
						operatorLogin,
						operatorImage
				);
				// Operator rows of type 1 become TextMessage and all others become AudioMessage.
				// Its image fields are null unless the type was 2.
				if (type == 1) {
					message = new TextMessage(
							id,
							body,
							type,
							externalId,
							created,
							operator,
							isRead == 1
					);
				} else {
					message = new AudioMessage(
							id,
							body,
							type,
							externalId,
							created,
							operator,
							isRead == 1,
							new ImageImpl(large, medium, stationJson != null ? stationJson.toString() : null)
					);
				}
			} else message = null;

			if (message != null) messages.add(message);
		} while (cursor.moveToNext());

		cursor.close();
		return messages;
	}

	@Override
	public boolean markAllAsRead() {
		// Only rows with an external id other than -1 are marked. A NULL external id does not
		// satisfy != in SQL, so unsent rows stay unread.
		final SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		int numberOfUpdatedRows = db.update(
				"message",
				values,
				"external_id != -1 and is_read = 0",
				null
		);

		// A count of zero still returns true, so the result does not show whether anything
		// changed.
		return numberOfUpdatedRows >= 0;
	}

	@Override
	public boolean markAsRead(@NonNull final Integer externalId) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		// Marks every unread row whose external id is at or below the given one, so reading one
		// message clears all earlier ones. For example, id 10 marks rows 3, 7 and 10. The method
		// returns true only if at least one row changed.
		int numberOfUpdatedRows = db.update(
				"message",
				values,
				"external_id <= ? and is_read = 0",
				new String[]{Long.toString(externalId)}
		);

		return numberOfUpdatedRows >= 1;
	}

	@Override
	public int getUnreadCount() {
		final SQLiteDatabase db = helper.getReadableDatabase();
		// The count includes unsent rows, which markAllAsRead leaves unread.
		final Cursor cursor = db.rawQuery("SELECT COUNT(*) from message" + " WHERE is_read = 0;", null);
		final int unreadCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return unreadCount;
	}


	@Override
	public boolean updateMessage(@NonNull final ExternalIdentified message) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		final ContentValues values = new ContentValues();
		// Only fields with a value are written, so -1 or null leaves the stored column as it is.
		// The extra value goes into the created column.
		if (message.getExternalId() != -1) {
			values.put("external_id", message.getExternalId());
		}
		if (message.getExtra() != null) {
			values.put("created", message.getExtra());
		}
		if (message.getBody() != null) {
			values.put("body", message.getBody());
		}
		// Returns true only when exactly one row matched the local _id.
		return db.update(
				"message",
				values,
				"_id = ?",
				new String[]{Long.toString(message.getId())}
		) == 1;
	}

	@Override
	public List<Message2> getMessages() {
		return queryMessages(null);
	}

	@Override
	public List<Message2> getUnsentMessages() {
		// Rows that were never given an external id count as unsent.
		return queryMessages("external_id is NULL");
	}

	@Override
	public int insertMessage(@NonNull final Message2 message) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the new row id narrowed to int, or -1 if the insert failed.
		return (int) db.insert(
				"message",
				null,
				MessageMapper.toContentValues(message)
		);
	}

	@Override
	public int getLastExternalId() {
		final SQLiteDatabase db = helper.getReadableDatabase();
		// Returns the highest non-null external id, or -1 if no row has one. getCount guards
		// getInt because the result of moveToFirst is ignored.
		final Cursor cursor = db.rawQuery(
				"SELECT external_id FROM message WHERE external_id IS NOT NULL ORDER BY external_id DESC LIMIT 1;", null
		);
		cursor.moveToFirst();
		int count = cursor.getCount();
		int result = count > 0 ? cursor.getInt(0) : -1;
		cursor.close();
		return result;
	}
}
