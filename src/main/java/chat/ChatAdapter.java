package chat;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fm.solnoto.chat.R;

import chat.audio.AudioMessageView;
import chat.divider.ChatItem;
import chat.divider.DateHeaderViewHolder;
import chat.divider.UnreadMarkerViewHolder;
import app.station.PhotoMessage;
import app.station.ImageMessage;
import app.station.AudioMessage;
import app.station.TextMessage;
import chat.message.Message2;
import app.station.media.Clip;
import app.station.media.StationWithImage;
import app.station.media.ExternalIdentified;
import app.station.media.MediaItem;
import config.ChatResponse;
import chat.util.DateFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> items;
    private final Context context;

    private boolean nextSameSender;
    private boolean prevSameSender;
    private boolean hasUnreadMarker;
    private int unreadCount;
    private int unreadIndex;


    private final ImageViewerLauncher imageOpener;

    public ChatAdapter(Context context, ImageViewerLauncher imageViewerLauncher) {
        this.context = context;
        nextSameSender = false;
        prevSameSender = false;
        hasUnreadMarker = false;
        unreadCount = 0;
        items = new ArrayList<>();
        imageOpener = imageViewerLauncher;
    }

    private void bindAvatar(ChatItemView viewHolder, TextMessage item) {
        if (nextSameSender) {
            viewHolder.hideImage();
        } else {
            viewHolder.showImage();

            if (item.getCategory().getImage() != null) {
                viewHolder.loadImage(item.getCategory().getImage().getUrl(), context);
            } else {
                viewHolder.loadImage(null, context);
            }
        }

        if (prevSameSender) {
            viewHolder.hideName();
        } else {
            viewHolder.showName(item.getCategory().getName());
        }
    }


    private void bindUpdatable(Updatable viewHolder) {
        viewHolder.update();
    }

    private void bindDate(DateHeaderViewHolder viewHolder, int position) {
        ChatItem item = (ChatItem) items.get(position);

        if (item.getText() != null) {

            try {
                viewHolder.setDate(DateFormatter.formatDate(item.getText()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindPlainText(SimpleTextViewHolder viewHolder, int position) {
        Object item = items.get(position);
        if (item != null) {
            viewHolder.setMessage(((ChatResponse) item).getBody());
        }
    }

    private void bindAvatarImage(AvatarImageViewHolder viewHolder, int position) {

        AudioMessage item = (AudioMessage) items.get(position);

        if (item != null) {

            if (!viewHolder.getImageUrl().equals(item.getImage().getUrl())) {
                viewHolder.loadMessageImage(item.getImage().getThumbnailUrl(), context);
            }

            viewHolder.setClickUrl(item.getImage().getUrl());
            if (item.getExtra() != null) {
                viewHolder.setTimestamp(item.getExtra());
            }

            bindAvatar(viewHolder, item);
        }
    }


    private void bindAvatarText(AvatarTextViewHolder holder, int position) {

        TextMessage item = (TextMessage) items.get(position);

        if (item != null) {
            holder.setMessage(toPlainText(item.getBody()));

            if (item.getExtra() != null) {
                holder.setTimestamp(item.getExtra());
            }

            bindAvatar(holder, item);
        }
    }

    private void bindUnread(UnreadMarkerViewHolder holder) {
        holder.setCount(formatCount(unreadCount));
    }

    private void bindAudio(AudioMessageViewHolder viewHolder, int position) {

        Clip item = (Clip) items.get(position);

        if (item != null) {
            viewHolder.setAudioMessage(item);
            bindUpdatable(viewHolder);
        }
    }

    private void bindImageStatus(ImageStatusViewHolder viewHolder, int position) {

        StationWithImage item = (StationWithImage) items.get(position);

        if (item != null) {
            if (!viewHolder.getImageUrl().equals(item.getImage().getUrl())) {
                viewHolder.loadMessageImage(item.getImage().getUrl(), context);
            }

            viewHolder.setClickUrl(item.getImage().getUrl());
            viewHolder.setTimestamp(item.getExtra());

            if (item.getExternalId() == null) {
                viewHolder.showFirstStatus();
            } else {
                viewHolder.showSecondStatus();
            }

            bindUpdatable(viewHolder);
        }
    }

    private void bindTextStatus(TextStatusViewHolder viewHolder, int position) {

        ExternalIdentified item = (ExternalIdentified) items.get(position);

        if (item != null) {
            viewHolder.setMessage(item.getBody());
            viewHolder.setTimestamp(item.getExtra());

            if (item.getExternalId() == null) {
                viewHolder.showFirstStatus();
            } else {
                viewHolder.showSecondStatus();
            }

            bindUpdatable(viewHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object instance = items.get(position);

        if (instance instanceof ImageMessage) {
            return 3;
        } else if (instance instanceof TextMessage) {
            return 2;
        } else if (instance instanceof StationWithImage) {
            return 1;
        } else if (instance instanceof ExternalIdentified) {
            if (((ExternalIdentified) instance).getType() == 3) {
                return 7;
            }
            return 0;
        } else if (instance instanceof ChatItem) {
            return ((ChatItem) instance).getType();
        }

        return 4;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateGrouping(items.get(position));

        switch (holder.getItemViewType()) {
            case 0:
                bindTextStatus((TextStatusViewHolder) holder, position);
                break;
            case 1:
                bindImageStatus((ImageStatusViewHolder) holder, position);
                break;
            case 2:
                bindAvatarText((AvatarTextViewHolder) holder, position);
                break;
            case 3:
                bindAvatarImage((AvatarImageViewHolder) holder, position);
                break;
            case 4:
                bindPlainText((SimpleTextViewHolder) holder, position);
                break;
            case 5:
                bindDate((DateHeaderViewHolder) holder, position);
                break;
            case 6:
                bindUnread((UnreadMarkerViewHolder) holder);
                break;
            case 7:
                bindAudio((AudioMessageViewHolder) holder, position);
                break;
            default:
                bindPlainText((SimpleTextViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder result;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (type) {
            case 0:
                View txt = inflater.inflate(R.layout.l, parent, false);
                result = new TextStatusViewHolder(txt);
                break;
            case 1:
                View image = inflater.inflate(R.layout.k, parent, false);
                result = new ImageStatusViewHolder(image, imageOpener);
                break;
            case 2:
                View avatar_text = inflater.inflate(R.layout.h, parent, false);
                result = new AvatarTextViewHolder(avatar_text);
                break;
            case 3:
                View avatar_image = inflater.inflate(R.layout.g, parent, false);
                result = new AvatarImageViewHolder(avatar_image, imageOpener);
                break;
            case 4:
                View simple_text = inflater.inflate(R.layout.f, parent, false);
                result = new SimpleTextViewHolder(simple_text);
                break;
            case 5:
                View date = inflater.inflate(R.layout.c, parent, false);
                result = new DateHeaderViewHolder(date);
                break;
            case 6:
                View unread = inflater.inflate(R.layout.i, parent, false);
                result = new UnreadMarkerViewHolder(unread);
                break;
            case 7:
                result = new AudioMessageViewHolder(new AudioMessageView(parent.getContext()));
                break;
            default:
                View unknown = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                result = new SimpleTextViewHolder(unknown);
        }
        return result;
    }

    // Decides whether a date header goes in front of the message
    private boolean needsDateHeader(Message2 message) throws ParseException {
        int len = items.size();
        Message2 prev;

        if (message instanceof ChatResponse) {
            return false;
        }

        if (len == 0) {
            return true;
        }

        if (items.get(items.size() - 1) instanceof TextMessage ||
                items.get(items.size() - 1) instanceof ExternalIdentified) {
            prev = (Message2) items.get(items.size() - 1);
            return !DateFormatter.isSameDay(message.getExtra(), prev.getExtra());
        }
        return false;
    }

    // Count followed by the word form chosen by its last digit
    private String formatCount(int count) {

        int lastNumber = Integer.parseInt(String.valueOf(count).substring(String.valueOf(count).length() - 1));
        String countPart = String.valueOf(count);

        if (lastNumber == 1 && count != 11) {
            countPart += " " + context.getString(R.string.m);
        } else if (lastNumber > 1 && lastNumber < 5) {
            countPart += " " + context.getString(R.string.q);
        } else {
            countPart += " " + context.getString(R.string.i);
        }

        return countPart;
    }

    private void addMessageDivider(Message2 entity) {

        if (entity instanceof TextMessage) {
            if (!((TextMessage) entity).isFavorite() && !hasUnreadMarker) {
                items.add(new ChatItem("", 6));
                unreadIndex = items.size() - 1;
                notifyItemChanged(unreadIndex);

                hasUnreadMarker = true;
                unreadCount += 1;
            } else if (hasUnreadMarker) {
                unreadCount += 1;
                notifyItemChanged(unreadIndex);
            }
        }

        if (entity instanceof ExternalIdentified && hasUnreadMarker) {
            int delIndex = -1;

            for (Object item : items) {
                if (item instanceof ChatItem && ((ChatItem) item).getType() == 6) {
                    delIndex = items.indexOf(item);
                    break;
                }
            }

            if (delIndex != -1) {
                hasUnreadMarker = false;
                unreadCount = 0;
                items.remove(delIndex);
                notifyItemRemoved(delIndex);
            }
        }

        try {
            if (needsDateHeader(entity)) {
                items.add(new ChatItem(entity.getExtra(), 5));
                notifyItemChanged(items.size() - 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void addItem(Message2 message) {
        if (!items.contains(message)) {

            addMessageDivider(message);

            items.add(message);
            notifyItemInserted(items.size() - 1);
            notifyItemChanged(items.size() - 2);
        }
    }

    public void addItems(List<Message2> messages) {
        for (Message2 msg : messages) {
            addItem(msg);
        }
    }

    public void refreshItem(Message2 item) {
        notifyItemChanged(items.indexOf(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NotNull
    private String toPlainText(String text) {
        return Html.fromHtml(text, 0).toString();
    }


    // Marks whether the neighbouring items come from the same sender
    private void updateGrouping(Object item) {
        int itemIndex = items.indexOf(item);
        prevSameSender = false;
        nextSameSender = false;

        if (itemIndex != 0) {
            if (item instanceof PhotoMessage &&
                    items.get(itemIndex - 1) instanceof PhotoMessage) {

                TextMessage prev = (TextMessage) items.get(itemIndex - 1);
                TextMessage current = (TextMessage) item;


                if (current.getCategory() != null && prev.getCategory() != null) {
                    if (current.getCategory().getId() != -1 && prev.getCategory().getId() != -1) {
                        prevSameSender = current.getCategory().getId() == prev.getCategory().getId();
                    }
                }
            } else if (item instanceof MediaItem &&
                    items.get(itemIndex - 1) instanceof MediaItem) {
                prevSameSender = true;
            }
        }

        if (itemIndex + 1 != items.size()) {
            if (item instanceof PhotoMessage &&
                    items.get(itemIndex + 1) instanceof PhotoMessage) {

                TextMessage next = (TextMessage) items.get(itemIndex + 1);
                TextMessage current = (TextMessage) item;

                if (current.getCategory() != null && next.getCategory() != null) {
                    if (current.getCategory().getId() != -1 && next.getCategory().getId() != -1) {
                        nextSameSender = current.getCategory().getId() == next.getCategory().getId();
                    }
                }
            } else if (item instanceof MediaItem &&
                    items.get(itemIndex + 1) instanceof MediaItem) {
                nextSameSender = true;
            }
        }
    }

    public void updateItems(List<Message2> itemsSync) {
        Message2 item;
        Message2 found;

        for (Message2 itemSync : itemsSync) {

            if (items.contains(itemSync)) {
                int foundIndex = items.indexOf(itemSync);

                item = itemSync;
                found = (Message2) items.get(foundIndex);

                found.setExtra(item.getExtra());

                if (found instanceof ExternalIdentified) {
                    ((ExternalIdentified) found).setExternalId(((ExternalIdentified) item).getExternalId());
                    notifyItemChanged(foundIndex);
                }

                try {

                    if (needsDateHeader(found)) {
                        items.add(foundIndex, new ChatItem(item.getExtra(), 5));
                        notifyItemChanged(foundIndex);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
