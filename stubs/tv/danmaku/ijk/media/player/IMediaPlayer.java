// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk, not served): the listener interfaces the app sets.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
