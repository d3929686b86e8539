/*
 * Declares the chat media layer: local message storage queries and edits, uploads of image streams
 * and audio paths, message sending, paged and greeting loads, and session setup, with each network
 * call addressed by a MediaKey.
 */
package app.media2;

import androidx.annotation.NonNull;

import app.api.model.TokenProvider;

import chat.message.Message2;

import io.reactivex.Observable;
import io.reactivex.Single;

import flags.ChatEvent;

import config.ChatResponse;

import app.comments.Comment;

import app.paging.PagedResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.station.media.ExternalIdentified;

import tokens.MediaKey;

/**
 * Media, message and session operations for chat; local queries return Single, network loads return
 * Observable.
 */
public interface LocalMediaSource {

    Single<Boolean> isEnabled();

    Single<Boolean> deleteById(@NonNull Integer id);

    Single<Boolean> insert(ExternalIdentified comment);

    Single<Integer> getCount();

    Single<List<Message2>> getAll();

    Single<Integer> getVersion();

    Single<Integer> indexOf(Message2 comment);

    Single<List<Message2>> getPending();


    Single<Comment> importStream(@NonNull InputStream inputStream, @NonNull MediaKey key) throws IOException;

    Single<Comment> saveFromSource(ExternalIdentified mediaSource, MediaKey mediaKey);

    Observable<ChatResponse> loadDefault(MediaKey mediaKey);

    Observable<PagedResult> loadPage(int page, MediaKey token);

    /**
     * Takes the token source and the app version name and code, so callers need not fetch a token
     * before starting a session.
     */
    Observable<ChatEvent> requestSession(MediaKey id, TokenProvider provider, String appVersionName, int appVersionCode);

    /**
     * The only method here that is not reactive; it hands image bytes back directly to the caller.
     */
    InputStream scaleImage(String path);

    Single<Comment> loadFromPath(@NonNull String path, @NonNull MediaKey mediaKey);
}
