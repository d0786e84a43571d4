/*
 * Runs HTTP requests, each wrapped in a GJHttpEngine, on a fixed thread pool. At most the
 * configured number run at once, and the rest wait in four priority queues. putHttpEngine starts
 * an engine at once only if a slot is free and no engine of equal or higher priority is waiting.
 * When a running engine reports back through onRunningFinish, the oldest engine of the highest
 * non-empty priority starts next, unless a failed request cancels everything. Lookups and cancels
 * search the running list first, then the queues.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.logger.L;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;

public class GJConcurrentHttpEngineManager extends GJHttpEngineManager {

    /**
     * Index i holds the waiting engines of priority i; the constructor creates all four entries
     * and nothing adds or removes them later. Each inner list is first-in first-out.
     */
    private LinkedList<ArrayList<GJHttpEngine>> mPreEngineArrayLists;
    /**
     * Most engines putHttpEngine lets into the running list; also the pool's thread count.
     */
    private int iCoreTask = 0;
    public static final int MAXCORE = 15;

    public static final int GJHTTPTASK_PRIORITY_LOW = 0;
    public static final int GJHTTPTASK_PRIORITY_DEFAULT = 1;
    public static final int GJHTTPTASK_PRIORITY_HIGH = 2;
    public static final int GJHTTPTASK_PRIORITY_MAX = 3;

    public GJConcurrentHttpEngineManager(int maxTaskNum) {
        // Accepts 1 to MAXCORE inclusive; 0, negative values and anything above 15 throw.
        if (maxTaskNum > MAXCORE || maxTaskNum <= 0) {
            throw new RuntimeException(String.format("maxTaskNum exception,The maxTaskNum of value should be in 0 and %d.", MAXCORE));
        }
        iCoreTask = maxTaskNum;
        mExecutorService = Executors.newFixedThreadPool(iCoreTask);
        mRunningEngineLists = new LinkedList<GJHttpEngine>();
        mPreEngineArrayLists = new LinkedList<>();

        for (int i = 0; i < GJHTTPTASK_PRIORITY_MAX + 1; i++) {
            mPreEngineArrayLists.add(new ArrayList<GJHttpEngine>());
        }
    }

    @Override
	public void cancelAll() {
        int i = 0;
        synchronized(mRunningEngineLists) {
            for (i = 0; i < mRunningEngineLists.size(); i++) {
                mRunningEngineLists.get(i).cancel(true);
            }
            mRunningEngineLists.clear();
        }

        i = GJHTTPTASK_PRIORITY_LOW;
        for (; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
            ArrayList<GJHttpEngine> engArr = mPreEngineArrayLists.get(i);
            for (int j = 0; j < engArr.size(); j++) {
                engArr.get(j).cancel(true);
            }
            engArr.clear();
        }
    }

    @Override
	public GJHttpEngine getHttpEng(int id) {
        GJHttpEngine engine = this.getRunningHttpEng(id);
        if (engine == null) {
            engine = this.getPreHttpEng(id);
        }
        return engine;
    }

    private GJHttpEngine getRunningHttpEng(int id) {
        synchronized (mRunningEngineLists) {
            Iterator<GJHttpEngine> iterator = mRunningEngineLists.iterator();
            while (iterator.hasNext()) {
                GJHttpEngine engine = iterator.next();
                if (engine.mId == id) {
                    return engine;
                }
            }
        }
        return null;
    }

    private GJHttpEngine getPreHttpEng(int id) {
        synchronized (mPreEngineArrayLists) {
            ArrayList<GJHttpEngine> engineArrayList;
            int i = GJHTTPTASK_PRIORITY_LOW;  // 从低优先级开始查找
            for (; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
                engineArrayList = mPreEngineArrayLists.get(i);
                for (GJHttpEngine engine : engineArrayList) {
                    if (engine.mId == id) {
                        return engine;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes the engine from whichever list holds it before cancelling it; returns the engine's
     * cancel result, or false if the id is in neither list.
     */
    @Override
	public boolean cancelById(int id, boolean mayInterruptIfRunning) {
        GJHttpEngine engine = this.getRunningHttpEng(id);
        if (engine != null) {
            this.removeFromRunningList(engine);
            return engine.cancel(mayInterruptIfRunning);
        }
        engine = this.getPreHttpEng(id);
        if (engine != null) {
            this.removeFromPreList(engine);
            return engine.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    @Override
	public void cancelByContext(Context context, boolean mayInterruptIfRunning) {
		synchronized(mRunningEngineLists)
		{
			// Walks backwards so that removing index i does not shift an unvisited engine into it;
			// an engine matches when its context's hashCode equals the given context's.
			for (int i = mRunningEngineLists.size() - 1; i >= 0; i--) {
                GJHttpEngine engine = mRunningEngineLists.get(i);
                if (engine.getContext().hashCode() == context.hashCode()) {
                    engine.cancel(mayInterruptIfRunning);
                    mRunningEngineLists.remove(i);
                }
			}
		}

        synchronized (mPreEngineArrayLists) {
            for (int i = GJHTTPTASK_PRIORITY_LOW; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
                ArrayList<GJHttpEngine> engineArrayList = mPreEngineArrayLists.get(i);
                // 第二级为具体线程类
                for (int j = engineArrayList.size() - 1; j >= 0; j--) {
                    GJHttpEngine engine = engineArrayList.get(j);
                    if (engine.getContext().hashCode() == context.hashCode()) {
                        engine.cancel(mayInterruptIfRunning);
                        engineArrayList.remove(j);
                    }
                }
            }
        }
    }

    /**
     * Scans priority 3 down to 0 and removes the head of the first non-empty list: with A waiting
     * at priority 1 and B then C at priority 2, it returns B, then C, then A.
     */
    private GJHttpEngine getNextEngine() {
        synchronized (mPreEngineArrayLists) {
            // 第一级为优先级 最高的线程 优先取
            for (int i = GJHTTPTASK_PRIORITY_MAX; i >= GJHTTPTASK_PRIORITY_LOW; i--) {
                ArrayList<GJHttpEngine> engineArrayList = mPreEngineArrayLists.get(i);
                // 第二级为具体线程类
                if (engineArrayList.size() > 0) {
                    return engineArrayList.remove(0);
                }
            }
        }
        return null;
    }

	@Override
	public int putHttpEngine(GJHttpBasePacket gjHttpBasePacket, Context context, GJHttpCallBack gjHttpCallBack, GJHttpProgressListener inProgressListener, GJHttpProgressListener outProgressListener, int priority) {
		// A null context makes the callback's onFail run with id -1; no engine is created and -1
		// is returned.
		int iRetId = -1;
		if (context == null)
		{
			if (gjHttpCallBack != null) gjHttpCallBack.onFail(iRetId,gjHttpBasePacket, new AbsException("context cant not be null!"));
		} 
		else
		{
			GJHttpEngine httpEngine = new GJHttpEngine(GJHttpEngineManager.getHttpEngineAtomicID(), gjHttpBasePacket, this, context, gjHttpCallBack, inProgressListener, outProgressListener);
            // Clamps priority to 0..3 so it is always a valid queue index; for example 7 becomes 3
            // and -2 becomes 0.
            httpEngine.setPriority(Math.max(GJHTTPTASK_PRIORITY_LOW, Math.min(priority, GJHTTPTASK_PRIORITY_MAX)));
			if (mBoPacketBuilder != null)
			{
			    GJHttpBasePacket httpBasePacket = gjHttpBasePacket;
			    // Hands every packet in the chain linked through getNextBasePacket to the builder,
			    // starting with the given packet and always with the same engine.
			    do {
                    mBoPacketBuilder.BOPacketBuilder(this, httpBasePacket, httpEngine);
                    httpBasePacket = httpBasePacket.getNextBasePacket();
                } while (httpBasePacket != null);
			}
            // A free slot is not enough on its own. With one slot free and a priority-2 engine
            // waiting, a new priority-1 or priority-2 engine is queued, while a priority-3 engine
            // starts because only queue 3 is checked for it.
            if (mRunningEngineLists.size() < iCoreTask &&
                    this.isShouldRun(httpEngine.getPriority())) {
                this.runTask(httpEngine);
            } else {
                this.addToPreList(httpEngine);
            }

			L.w("GJConcurrentHttpEngineManager", "hashCode:" + context.hashCode() + "" + " class:" + context.getClass().getSimpleName());
			iRetId = httpEngine.getId();
		}
		return iRetId;
	}

	@Override
	public void onRunningFinish(GJHttpEngine httpEngine, boolean isCanceled) {
        this.removeFromRunningList(httpEngine);
		// If the finished request did not succeed and bCancelIfRequestFail is set, all running and
		// waiting engines are cancelled; otherwise the freed slot goes to at most one waiting
		// engine.
		if(!httpEngine.isRequestSuccess(httpEngine.getResponseCode()) && bCancelIfRequestFail)
		{
			this.cancelAll();
		} 
		else
		{
			GJHttpEngine ge = getNextEngine();
			if(ge != null) this.runTask(ge);
		}
	}

	@Override
	protected void runTask(GJHttpEngine engine) {
        // The engine is listed before executeOnExecutor, so the running count and lookups include
        // it from the moment it starts.
        synchronized(mRunningEngineLists) {
            mRunningEngineLists.add(engine);
        }
        engine.executeOnExecutor(mExecutorService);
    }

	@Override
	protected boolean removeFromRunningList(GJHttpEngine engine) {
        synchronized(mRunningEngineLists) {
            return mRunningEngineLists.remove(engine);
        }
    }

    protected boolean removeFromPreList(GJHttpEngine engine) {
        // Uses the engine's current priority as the queue index, so the priority must not change
        // while the engine waits, or the wrong list is searched.
        return mPreEngineArrayLists.get(engine.getPriority()).remove(engine);
    }

    private void addToPreList(GJHttpEngine engine) {
        mPreEngineArrayLists.get(engine.getPriority()).add(engine);
    }

    /**
     * 是否可以运行高优先级的任务，只有当高级的无任务时，才能运行底级任务
     * @param priority 当前优先级
     * @return 返回True表示可以运行,否则不行
     */
    private boolean isShouldRun(int priority) {
        // Equal priority counts as blocking too: priority 1 returns false if queue 1, 2 or 3 holds
        // an engine.
        int i = priority;
        for (; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
            if (mPreEngineArrayLists.get(i).size() > 0) {
                return false;
            }
        }
        return true;
    }

	@Override
	protected void finalize() throws Throwable {
		// Cancels all running and waiting engines when the garbage collector finalizes the
		// manager.
		this.cancelAll();
		super.finalize();
	}
}
