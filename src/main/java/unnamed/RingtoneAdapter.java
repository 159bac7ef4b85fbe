/*
 * Lists every ringtone the system's RingtoneManager reports and shows one marked row. The
 * constructor loads all titles and their uris into two parallel lists, which share indices. It
 * then marks the row whose title equals the given string. Tapping a row moves the mark to that
 * row, redraws the list and plays that row's uri through NoticeVoiceUtil. releaseVoice stops that
 * playback.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.sdk.androidpn.NoticeVoiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RingtoneAdapter extends BaseAdapter {

    /**名称*/
    public List<String> titles;
    /**铃声路径*/
    public List<String> uris;

    public RingtoneManager ringtoneManager;
    public Cursor cursor;

    Context context;
    /**
     * No code here reads or writes this map.
     */
    public Map<Integer, Boolean> checkedStates = new HashMap<>();

    /**
     * Holds only the holder of the most recently bound row, because it is overwritten on each
     * getView call.
     */
    public ViewHolder holder;

    /**
     * -1 means no row is marked, so every selectView stays GONE.
     */
    public int selectedIndex = -1;

    public RingtoneAdapter(Context context, String selectUri) {
        this.context = context;
        loadRingtones();
        selectByName(selectUri);
    }

    /**
     * Compares the name against the titles, not the uris, and keeps the first match when titles
     * repeat. A null titles list, an empty name or no match leaves selectedIndex unchanged.
     */
    private void selectByName(String name) {
        if (titles != null && !TextUtils.isEmpty(name)) {
            int len = titles.size();
            for (int i = 0; i < len; i++) {
                if (titles.get(i).equals(name)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    private void loadRingtones() {
        titles = new ArrayList<>();
        uris = new ArrayList<>();
        ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALL);
        cursor = ringtoneManager.getCursor();

        // An empty cursor leaves both lists empty, so getCount returns 0. Column 1 supplies the
        // title; the manager gives each row's uri, internal or external.
        if (cursor.moveToFirst()) {
            do {
                //系统所有的铃声的标题  title
                titles.add(cursor.getString(1));
                //系统所有的铃声路径
                uris.add(ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
            } while (cursor.moveToNext());
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        return titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_ring_tone_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Because recycled views keep their old visibility, each bind sets the mark explicitly,
        // either VISIBLE or GONE.
        if (selectedIndex == position) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        holder.nameView.setText(titles.get(position));
        // A new listener is attached on each bind. It captures this row's position, so a recycled
        // view always acts for the row it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                // Redraws every visible row so that only the newly chosen one shows its mark.
                notifyDataSetChanged();
                NoticeVoiceUtil.play(context, uris.get(position));

            }
        });
        return view;
    }

    public static final class ViewHolder{
        TextView nameView;
        ImageView selectView;
        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.ring_name);
            selectView = (ImageView) view.findViewById(R.id.ring_select_img);
        }
    }

    /**
     * This method is static and holds no adapter state, so it can be called after the adapter has
     * gone.
     */
    public static void releaseVoice(){
        NoticeVoiceUtil.stop();
    }
}
