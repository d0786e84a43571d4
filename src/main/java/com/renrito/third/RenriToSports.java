package com.renrito.third;

import android.content.Context;
import android.content.Intent;

import com.renrito.third.db.DBUtils;
import com.renrito.third.entity.StepEntity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class RenriToSports {

	/**
	 * tag
	 */
	public static final String TAG = "RenriToSports";

	/**
	 * Step detail data format
	 */
	public static final SimpleDateFormat STEP_DF = new SimpleDateFormat("yyyyMMddHH");

	private Context context;

	private static RenriToSports renriToSports;

	private boolean stepIsStop = false;

	private RenriToSports(Context context) {
		this.context = context;
	}

	/**
	 * Get RenriToSports instance.
	 *
	 * @param context
	 *            your application context
	 */
	public static RenriToSports getInstance(Context context) {
		// Lazy and unsynchronized; the first caller's context is kept for the process lifetime, so
		// pass the application context.
		if (renriToSports == null) {
			renriToSports = new RenriToSports(context);
		}
		return renriToSports;
	}

	/**
	 * Delete Step Data by date unit hour
	 *
	 * @param date
	 *            this hour date
	 */
	public void deleteStep(Date date) {
		DBUtils.getInstance(context).deleteStep(date);
	}

	/**
	 * 初始化计步
	 */
	public void initRenritoStep() {
		// Start StepService
		context.startService(new Intent(context, StepService.class));
		// Start DaemonService
		context.startService(new Intent(context, DaemonService.class));
	}

	/**
	 * Get all step data by date And all field value
	 */
	public List<StepEntity> queryAllStep() {
		return DBUtils.getInstance(context).queryAllStepEntity();
	}

	/**
	 * Query one day step by hour
	 */
	public int queryOneDayStep(java.util.Date date) {
		// stepIsStop is only ever false in this class.
		return DBUtils.getInstance(context).queryOneDayStep(date,stepIsStop);
	}

	/**
	 * Get the specified period of time the data (hour unit).
	 */
	public List<StepEntity> queryPeriodTimeStep(java.util.Date startDate, java.util.Date endDate) {
		return DBUtils.getInstance(context).queryPeriodTimeStep(startDate, endDate);
	}

}
