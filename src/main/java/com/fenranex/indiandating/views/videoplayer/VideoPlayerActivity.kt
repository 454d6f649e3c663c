/*
 * Looks up the Video record whose id the Intent carries and, when the lookup calls back, plays its
 * file in a VideoView that fills the screen.
 */
package com.fenranex.indiandating.views.videoplayer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.models.Video
import com.parse.GetCallback

/**
 * Plays a message's video full screen.
 */
class VideoPlayerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        // Playback starts only with no error, an activity still open and a stored file; otherwise
        // the screen stays empty.
        Video.find(intent.getStringExtra(VIDEO_ID_KEY), GetCallback { video, e ->
            if (e == null && !isFinishing && video.video != null) {
                videoView.setVideoURI(Uri.parse(video.video.url))
                videoView.start()
            }
        })
    }

    companion object {
        /**
         * open writes and onCreate reads the id under this one key.
         */
        private const val VIDEO_ID_KEY = "videoId"

        fun open(activity: BaseActivity, videoId: String) {
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            intent.putExtra(VIDEO_ID_KEY, videoId)
            activity.startActivity(intent)
        }
    }
}
