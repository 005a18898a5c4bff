/*
 * Lays out the call's video area with text placeholder cells: setLayoutInfos rebuilds a horizontal
 * row of remote cells, the first three times as wide as each of the others, and a fixed
 * picture-in-picture cell shows the local state. Tapping the first cell reports a video click to
 * the presenter; tapping another moves it to the front, rebuilds the row and reports the new first
 * remote name. The mic, video and draw flags and the local rendering state all feed one refresh of
 * the local cell.
 */
package com.galmetra.android.defaults.link.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ainemo.sdk.otf.VideoInfo;
import com.galmetra.android.defaults.link.presenter.LinkVideoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频区：第一路远端为大画面，其余为小画面（点击换到大画面），本地画面为画中画
 */
public class VideoGroupView extends FrameLayout {

    private final LinearLayout remoteCells;
    private final TextView localCell;
    /**
     * Must be set before cells are tapped; destroy clears it.
     */
    private LinkVideoPresenter presenter;
    private List<VideoInfo> layoutInfos = new ArrayList<>();
    private boolean micMute;
    private boolean videoMute;
    /**
     * Starts true, so the local cell stays hidden until both setDrawMute(false) and
     * requestLocalFrame have run.
     */
    private boolean drawMute = true;
    private boolean localRendering;

    public VideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        remoteCells = new LinearLayout(context);
        addView(remoteCells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        localCell = new TextView(context);
        localCell.setGravity(Gravity.CENTER);
        localCell.setTextColor(Color.WHITE);
        // 120 dp tall and three quarters as wide, in the top end corner: at density 2 that is 180
        // by 240 px.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        addView(localCell, new LayoutParams(size * 3 / 4, size, Gravity.TOP | Gravity.END));
        refreshLocal();
    }

    public void setPresenter(LinkVideoPresenter presenter) {
        this.presenter = presenter;
    }

    public void setMicMute(boolean micMute) {
        this.micMute = micMute;
        refreshLocal();
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
        refreshLocal();
    }

    public void setDrawMute(boolean drawMute) {
        this.drawMute = drawMute;
        refreshLocal();
    }

    public void requestLocalFrame() {
        localRendering = true;
        refreshLocal();
    }

    public void stopLocalFrameRender() {
        localRendering = false;
        refreshLocal();
    }

    public String getUpName() {
        return layoutInfos.isEmpty() ? null : layoutInfos.get(0).getRemoteName();
    }

    public void setLayoutInfos(List<VideoInfo> videoInfos) {
        // Copies the list, so reordering on tap never changes the caller's list, and the call
        // below can pass layoutInfos back in.
        layoutInfos = new ArrayList<>(videoInfos);
        remoteCells.removeAllViews();
        for (int i = 0; i < layoutInfos.size(); i++) {
            final int index = i;
            TextView cell = new TextView(getContext());
            cell.setText(layoutInfos.get(i).getRemoteName());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setBackgroundColor(i == 0 ? Color.DKGRAY : Color.GRAY);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 0) {
                        presenter.onVideoClick();
                    } else {
                        // Moves the tapped entry to the front: with names A, B, C, tapping C gives
                        // C, A, B.
                        layoutInfos.add(0, layoutInfos.remove(index));
                        setLayoutInfos(layoutInfos);
                        presenter.onUpNameChanged(getUpName());
                    }
                }
            });
            // Weights 3 and 1: with three remotes the first gets 3/5 of the width and each other
            // 1/5.
            remoteCells.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, i == 0 ? 3 : 1));
        }
    }

    public void stopRender() {
        remoteCells.removeAllViews();
    }

    public void destroy() {
        stopRender();
        stopLocalFrameRender();
        presenter = null;
    }

    // 画中画：打开画中画且在采集本地画面时显示
    private void refreshLocal() {
        // Visible only while local frames are requested and drawing is not muted.
        localCell.setVisibility(localRendering && !drawMute ? VISIBLE : GONE);
        localCell.setBackgroundColor(videoMute ? Color.BLACK : Color.rgb(60, 90, 120));
        localCell.setText((videoMute ? "视频已关闭" : "本地画面") + (micMute ? "\n静音" : ""));
    }
}
