/*
 * Runs the ANR harvester as a process-wide singleton. On start it opens the preference cache,
 * moves any records left there into the shared AnrHarvestData and sends them at once. It then
 * starts a worker thread whose looper hosts the AnrCollector. On a failed send every queued record
 * is written back to the cache and the queue is emptied, so the next start resends them.
 */
package com.pelrovo.agent.android.module.anr;

import android.os.HandlerThread;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.background.ApplicationStateEvent;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;
import com.pelrovo.agent.android.core.datacenter.Harvester;
import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.core.utils.AgentConstants;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.List;

/**
 * ANR 模块.
 * 
 */
public class AnrModule extends AbstractHarvester {
	private AnrCacheStore cacheStore;
	private Object cacheLock = new Object();
	private static final AnrModule instance = new AnrModule();
	private AnrHarvestData harvestData = null;

	private AnrModule() {
	}

	public static AnrModule getInstance() {
		return instance;
	}

	@Override
	protected String getModuleName() {
		return "AnrModule";
	}

	@Override
	public String getSendUri() {
		return "/mobile/v2/data/anrs";
	}

	@Override
	public boolean getSendUseSsl() {
		return AgentConstants.SEND_USE_SSL;
	}

	@Override
	public String getSendHost() {
		return null;
	}

	@Override
	protected SendData createSendData() {
		// Hands the base harvester the shared AnrHarvestData and also keeps it here, because
		// onStarted, restoreCachedData and onSendFail all read this field.
		harvestData = AnrHarvestData.getAnrHarvestDataInstance();
		return harvestData;
	}

	@Override
	protected void configureHarvester(Harvester harvester) {

	}
	@Override
	protected boolean isSendWithEmptyList() {
		return false;
	}

	@Override
	protected void onStarted() {
		// 初始化缓存组件并加载缓存数据
		cacheStore = new AnrCacheStore(PelroVoAgent.getContext(), AnrConstants.ANR_CACHE_STORE);
		// Only a non-empty cache is restored, so no send starts when nothing was left over.
		if (cacheStore.count() > 0) {
			restoreCachedData();
		}
		// 开启anr 收集 线程
		HandlerThread workerThread = new HandlerThread("examplecorp_anr");
		workerThread.start();
		// The collector needs the queue set by createSendData; if that has not happened, ANRs are
		// not watched at all.
		if (null != harvestData) {
			new AnrCollector(workerThread.getLooper(), harvestData).collect();
		} else {
			AgentLogManager.getAgentLog().debug("anr HarvesinitialData failure!");
		}
	}

	private void restoreCachedData() {
		if (cacheStore != null) {
			List<SimpleObject> all = cacheStore.fetchAll();
			for (SimpleObject object : all) {
				// The cast holds because AnrCacheStore.deserialize builds every object as AnrData.
				AnrData data = (AnrData) object;
				harvestData.add(data);
			}
			// Loaded records leave the store; a failed send stores them again.
			cacheStore.clear();
			sendNow(); // 立即启动数据发送任务
		}
	}

	@Override
	protected void onForegrounded(ApplicationStateEvent event) {
	}

	@Override
	protected void onBackgrounded(ApplicationStateEvent e) {
	}

	@Override
	public void onSendSuccessful() {
		// The harvester has taken what it sent out of harvestData; ANRs added meanwhile stay.
		AgentLogManager.getAgentLog().debug("module anr in inSendSuccess already send ANR successfully");
	}

	@Override
	public void onSendFail() {
		if (harvestData != null) {
			AgentLogManager.getAgentLog().debug("module anr in inSendFail already to cache anr information.");
			// cacheLock keeps two failing sends from caching and clearing the queue at the same
			// time.
			synchronized (cacheLock) {
				for (BeanWrapper data : harvestData.getDataList()) {
					AnrData anrData = (AnrData) data;
					if (cacheStore != null) {
						cacheStore.store(anrData);
					} else {
						// Creates the store here, under the same preference name, when onStarted
						// has not made one yet.
						cacheStore = new AnrCacheStore(PelroVoAgent.getContext(), AnrConstants.ANR_CACHE_STORE);
						cacheStore.store(anrData);
					}
				}
				// Cleared after caching so records are not both queued and cached;
				// restoreCachedData queues them again on the next start.
				harvestData.clear();
			}
		}
	}

}
