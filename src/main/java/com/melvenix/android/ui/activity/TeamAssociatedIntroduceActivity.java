/*
 * Intro screen for team relations: it shows an image sized to a fixed aspect ratio, and a button
 * opens TeamAssociatedActivity and closes this screen.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

public class TeamAssociatedIntroduceActivity extends SwipeBackActivity{

	private ImageView mIntroduce;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_associated_team_introduce);
		this.initActionBar(this);
		
		mIntroduce = (ImageView) findViewById(R.id.introduce);
		// Posted so it runs after layout, when getWidth returns the real width instead of 0.
		mIntroduce.post(new Runnable() {
			@Override
			public void run() {
				// keep the image's 756:514 aspect ratio at the laid-out width
				int w = mIntroduce.getWidth();
				// Integer math, multiply first: a width of 1080 gives 1080*514/756 = 734.
				int h = w * 514/756;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIntroduce.getLayoutParams();
				params.height = h;
				params.width = w;
				mIntroduce.setLayoutParams(params);
			}
		});
		findViewById(R.id.relation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackUtil.traceEvent("team_relation_start");
				ActivityIntentTools.gotoActivityNotFinish(TeamAssociatedIntroduceActivity.this, TeamAssociatedActivity.class);
				// Finishing here means Back from the team list skips this intro.
				TeamAssociatedIntroduceActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.associated_team);
		mTitleBar.getTopRightBtn().setVisibility(View.GONE);
	}

}
