/*
 * Finds one day's recordings for a device channel and works out where playback should start and
 * stop. Device recordings come from a CAS session search (searchFileNew) or a NetSDK file search
 * (searchFileNetSDK). Both turn raw results into RemoteFileInfo entries in mFileList and drop any
 * that end before the day window mStart. Cloud recordings are fetched through
 * GlobalHolder.remoteParam and appended to mCloudFileList. getFirstRemotePlaybackFile and
 * getRemotePlayBackFile read both lists, clamp times to the mStart–mEnd window, and use mAbort,
 * set through setAbort, to end search loops at their next check; the last methods map timeline
 * positions to times over that same day.
 */
package com.ys.ezplayer.remoteplayback;

import com.hc.CASClient.ST_FINDFILE_V17;
import com.hc.CASClient.ST_SEARCH_RECORD_INFO;
import com.neutral.netsdk.HCNetSDK;
import com.neutral.netsdk.NET_DVR_FILECOND;
import com.neutral.netsdk.NET_DVR_FINDDATA_V30;
import com.neutral.netsdk.NET_DVR_TIME;
import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.param.model.PlayCloudFile;
import com.ys.ezplayer.utils.CasUtils;
import com.ys.ezplayer.utils.LogHelper;
import com.ys.ezplayer.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the search results and the day window between a search and the playback lookups, so one
 * instance serves one channel's day at a time.
 */
public class RemoteFileSearch
{
    private static final String TAG = "RemoteFileSearch";

    /**
     * Device recordings. The playback methods treat element 0 as the earliest and the last element
     * as the latest, so entries must stay in time order.
     */
    private List<RemoteFileInfo> mFileList;

    // 云录像的文件列表
    private List<PlayCloudFile> mCloudFileList;

    // 当前天的开始/停止时间
    private Calendar mStart;

    /**
     * End of the day window, 23:59:59 by default. Stop times past it are clamped to it.
     */
    private Calendar mEnd;

    // 线程是否需要终止
    private boolean mAbort;

    // 搜索是否完成，用于搜索过程播放界面显示loading并禁止回放操作
    private boolean mSearchDone;

    public RemoteFileSearch()
    {
        mAbort = false;
        mSearchDone = false;
        mStart = null;
        mEnd = null;
        mFileList = new LinkedList<RemoteFileInfo>();
        mCloudFileList = new ArrayList<PlayCloudFile>();
        // Until setCurrentDate or setCurrentDay is called, the window covers today in the default
        // time zone.
        initStartEndTime();
    }

    public List<PlayCloudFile> getCloudFileList()
    {
        return mCloudFileList;
    }

    /**
     * A null list is ignored. Otherwise the caller's list is stored by reference, so later
     * searchCloudFiles calls append to that same list.
     */
    public void setCloudFiles(List<PlayCloudFile> files)
    {
        if (files == null)
        {
            return;
        }
        mCloudFileList = files;
    }

    public void setAbort()
    {
        mAbort = true;
    }

    public void resetAbort()
    {
        mAbort = false;
    }

    public boolean isAbort()
    {
        return mAbort;
    }

    public boolean getSearchDone()
    {
        return mSearchDone;
    }

    public void setSearchDone(boolean done)
    {
        mSearchDone = done;
    }

    /**
     * Changes mStart and mEnd in place, so a Calendar obtained earlier from getCurrentDayStart or
     * getCurrentDayEnd also sees the new date. A null argument leaves the window unchanged.
     */
    public void setCurrentDate(Calendar calendar)
    {
        if (calendar != null)
        {
            mStart.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            mEnd.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 23, 59, 59);
        }
    }

    /**
     * Unlike setCurrentDate, this stores copies, so later changes to the arguments do not move the
     * window. Both arguments must be non-null, or nothing changes.
     */
    public void setCurrentDay(Calendar currentDayStart, Calendar currentDayEnd)
    {
        if (currentDayStart != null && currentDayEnd != null)
        {
            mStart = (Calendar) currentDayStart.clone();
            mEnd = (Calendar) currentDayEnd.clone();
        }
    }

    /**
     * Queries the device over a CAS session in repeated batches until the device reports
     * completion. The collected list replaces mFileList only when at least one non-empty file was
     * found.
     */
    public void searchFileNew(final DeviceParam param, final int lChannel, final Calendar start, 
    		final Calendar stop, final String strDevSerial) throws PlayerException
    {
    	// Both bounds are converted once to the CAS time string format, because each batch request
    	// reuses them.
    	final String begin = CasUtils.convertCasTime(start);
		final String end = CasUtils.convertCasTime(stop);
		final List<ST_FINDFILE_V17> newFiles = new LinkedList<ST_FINDFILE_V17>();
		
		CasUtils.doCasCommand(param, (cli, devInfo, iSession, serverInfo, outReturnCode)->{
			ST_SEARCH_RECORD_INFO recordInfo = new ST_SEARCH_RECORD_INFO();
    		recordInfo.iChannelNo = lChannel;
    		recordInfo.szDevSerial = strDevSerial;
    		recordInfo.iRecordType = 255;
    		recordInfo.szRes = "";
    		recordInfo.iSearchType = 1;
			String start_new = begin;
			// The loop checks mAbort before each batch. An aborted search returns false without
			// touching mFileList.
			while(!mAbort) {
				List<ST_FINDFILE_V17> slist = new ArrayList<ST_FINDFILE_V17>();
				// 从上一批最后一个文件的结束时间继续搜索
				start_new = newFiles.size()==0?start_new: newFiles.get(newFiles.size()-1).szStopTime;
	    		recordInfo.szStartTime = start_new;
	    		recordInfo.szStopTime = end;
    			// The fixed count 100 is passed as is. A result of -1 ends the search with false,
    			// 1 marks the final batch, and any other value asks for another batch.
    			int res = cli.serchRecordFileEx(serverInfo, iSession, devInfo, recordInfo, 100, slist, outReturnCode);
    			if(res==-1) {
    				return false;
    			}
    			if(slist.size()>0) {
    				Iterator<ST_FINDFILE_V17> ite = slist.iterator();
    				while(ite.hasNext()) {
    					ST_FINDFILE_V17 findFile = ite.next();
    					// Entries whose start and stop strings are equal have zero length and are
    					// dropped before they are kept.
    					if(findFile.szStartTime.equals(findFile.szStopTime)) {
    						ite.remove();
    					}
    				}
    				newFiles.addAll(slist);
    			}
    			// On the final batch, mFileList is replaced only if something was collected. With
    			// nothing found, it keeps its previous contents.
    			if(res==1) {
    				if(newFiles.size()!=0) {
    					convertCalendarFiles(newFiles);
    				}
    				LogHelper.d(TAG, "newFiles size-> " + newFiles.size());
    				return true;
    			}
			}
			return false;
		});
    }

    /**
     * Logs in, searches the channel through NetSDK, and always logs out in the finally block, even
     * when it returns early or throws.
     */
    public boolean searchFileNetSDK(final DeviceParam param, final int lChannel, final Calendar start, Calendar stop) throws PlayerException
    {
        boolean result = false;
        param.login();
        try {
	        int loginId = param.getLoginId();
	        // A login id of -1 means the login failed. The method returns false, and the finally
	        // block still calls logout.
	        if (-1 == loginId)
	        {
	            return false;
	        }
	
	        List<NET_DVR_FINDDATA_V30> netSDKfiles = new LinkedList<NET_DVR_FINDDATA_V30>();
	        NET_DVR_FILECOND net_dvr_filecond = new NET_DVR_FILECOND();
	        net_dvr_filecond.lChannel = lChannel;
	        net_dvr_filecond.dwFileType = 0xFF;// 0xFF为所有文件的类型，搜索时候为了节约时间可以按照回放需要来设置文件类型
	        net_dvr_filecond.dwIsLocked = 0xFF;// 默认0xFF为所有文件(包括锁定和没有锁定的)
	        net_dvr_filecond.dwUseCardNo = 0;
	        net_dvr_filecond.struStartTime.dwYear = start.get(Calendar.YEAR);
	        net_dvr_filecond.struStartTime.dwMonth = start.get(Calendar.MONTH) + 1;// 这里以SDK下载录像类型，月是从1开始的而java中基于Calendar的月是基于0开始的
	        net_dvr_filecond.struStartTime.dwDay = start.get(Calendar.DAY_OF_MONTH);
	        net_dvr_filecond.struStartTime.dwHour = start.get(Calendar.HOUR_OF_DAY);
	        net_dvr_filecond.struStartTime.dwMinute = start.get(Calendar.MINUTE);
	        net_dvr_filecond.struStartTime.dwSecond = start.get(Calendar.SECOND);
	
	        net_dvr_filecond.struStopTime.dwYear = stop.get(Calendar.YEAR);
	        net_dvr_filecond.struStopTime.dwMonth = stop.get(Calendar.MONTH) + 1;// 这里以SDK下载录像类型，月是从1开始的而java中基于Calendar的月是基于0开始的
	        net_dvr_filecond.struStopTime.dwDay = stop.get(Calendar.DAY_OF_MONTH);
	        net_dvr_filecond.struStopTime.dwHour = stop.get(Calendar.HOUR_OF_DAY);
	        net_dvr_filecond.struStopTime.dwMinute = stop.get(Calendar.MINUTE);
	        net_dvr_filecond.struStopTime.dwSecond = stop.get(Calendar.SECOND);
	
	        // Starts an asynchronous search. Its handle must be released with
	        // NET_DVR_FindClose_V30 on every exit path below.
	        int find_handle = HCNetSDK.getInstance().NET_DVR_FindFile_V30(param.getLoginId(), net_dvr_filecond);// 搜索文件，获取find_handle
	        // The do-while(true) runs once, because the block ends with break or with a return or
	        // throw.
	        do {
	            // A failed search start throws the SDK's last error, converted into a
	            // PlayerException.
	            if (-1 == find_handle)
	            {
	                throw new PlayerException(PlayerException.convertNetSdkError(HCNetSDK
	                        .getInstance().NET_DVR_GetLastError()));
	            }
	            // Polls the search until the SDK reports no more files or an error. If mAbort is
	            // set, the loop ends and the files found so far are still converted and true is
	            // returned.
	            while(!mAbort) {
	            	NET_DVR_FINDDATA_V30 net_dvr_findData_v30 = new NET_DVR_FINDDATA_V30();
		            int ret = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(find_handle,
		                    net_dvr_findData_v30);// 查找find_handle 下一个录像文件，返回文件状态，如果返回文件状态为文件查找到，则将查找信息填入net_dvr_findData_v30中
		            // A found file is stored, and polling continues at once with no delay.
		            if (HCNetSDK.NET_DVR_FILE_SUCCESS == ret)// 找到文件
		            {	            	
		                netSDKfiles.add(net_dvr_findData_v30);
		            	continue;
		            }
		            else if(HCNetSDK.NET_DVR_FILE_NOFIND == ret)// 没有找到文件
		            {
		            	// In this case the handle is closed and true is returned without
		            	// converting anything, so mFileList keeps its previous contents.
		            	HCNetSDK.getInstance().NET_DVR_FindClose_V30(find_handle);
		            	return true;
		            }
		            else if(HCNetSDK.NET_DVR_ISFINDING == ret)// 正在查找
		            {
			            // While the SDK is still searching, the loop waits 10 ms before polling
			            // again, so it does not spin.
			            try
			            {
			                Thread.sleep(10);
			            }
			            catch (InterruptedException e)
			            {
			                e.printStackTrace();
			            }
		            }
		            else if(HCNetSDK.NET_DVR_NOMOREFILE == ret)// 没有更多的文件
		            {
		            	break;
		            }
		            else
		            {
		                // The error code is read before the handle is closed, so the close call
		                // cannot overwrite it.
		                int error = HCNetSDK.getInstance().NET_DVR_GetLastError();
		                HCNetSDK.getInstance().NET_DVR_FindClose_V30(find_handle);
		                throw new PlayerException(PlayerException.convertNetSdkError(error));
		            }
	            }
	            // The handle is closed before the results are converted, so the search resources
	            // are released even if conversion fails.
	            HCNetSDK.getInstance().NET_DVR_FindClose_V30(find_handle);// 结束录像文件查找，释放相关资源
	            if (!netSDKfiles.isEmpty())
	            {
	                convertSDKFiles(netSDKfiles);
	            }
	            result = true;
	            break;
	        } while(true);


	        return result;
        } finally {
        	param.logout();
        }
    }

    /**
     * Replaces mFileList with CAS results. A file is kept when its stop time is at or after
     * mStart, so a file that starts before midnight but runs into the day is kept with its
     * original start time.
     */
    private void convertCalendarFiles(List<ST_FINDFILE_V17> calendarFiles)
    {
        mFileList.clear();
        for (int i = 0; i < calendarFiles.size(); ++i)
        {
            ST_FINDFILE_V17 file = calendarFiles.get(i);
            Calendar start = CasUtils.casTimeToCalendar(file.szStartTime);
            Calendar stop = CasUtils.casTimeToCalendar(file.szStopTime);
            // For example, with mStart at 00:00, a file from 23:30 the previous day to 00:10 is
            // kept, while one ending at 23:50 the previous day is dropped.
            if (stop.getTimeInMillis() >= mStart.getTimeInMillis())
            {
                RemoteFileInfo fileInfo = new RemoteFileInfo();
                fileInfo.setFileSize(file.iFileSize);
                fileInfo.setFileType(file.iFileType);
                fileInfo.setFileName(file.szFileName);
                fileInfo.setStartTime(start);
                fileInfo.setStopTime(stop);
                //设置是否加密 以及校验码
                fileInfo.setIsCrypt(file.iIsCrypt);
                fileInfo.setCheckSum(file.szCheckSum);
                
                mFileList.add(fileInfo);
            }
        }
    }
    
    /**
     * Replaces mFileList with NetSDK results and uses the same stop-time filter against mStart as
     * convertCalendarFiles. Encryption and checksum fields are not set here.
     */
    private void convertSDKFiles(List<NET_DVR_FINDDATA_V30> netSDKfiles)
    {
    	mFileList.clear();
        for (int i = 0; i < netSDKfiles.size(); ++i)
        {
            NET_DVR_FINDDATA_V30 file = netSDKfiles.get(i);
            Calendar start = netSDKTimeToCalendar(file.struStartTime);
            Calendar stop = netSDKTimeToCalendar(file.struStopTime);
            if (stop.getTimeInMillis() >= mStart.getTimeInMillis())
            {
                RemoteFileInfo fileInfo = new RemoteFileInfo();
                fileInfo.setFileSize(file.dwFileSize);
                // The SDK file type is mapped to the other numbering: 0 becomes 1, and every other
                // value becomes 0.
                if (file.byFileType == 0)
                {
                    fileInfo.setFileType(1);
                }
                else
                {
                    fileInfo.setFileType(0);
                }
                fileInfo.setStartTime(start);
                fileInfo.setStopTime(stop);

                mFileList.add(fileInfo);
            }
        }
    }

    public List<RemoteFileInfo> getFileList()
    {
        return mFileList;
    }

    /**
     * A null list is ignored. Otherwise the list is stored by reference and replaces the current
     * device results.
     */
    public void setFileList(List<RemoteFileInfo> fileList)
    {
        if (fileList == null)
            return;

        this.mFileList = fileList;

    }

    /**
     * NET_DVR_TIME months start at 1 and GregorianCalendar months start at 0, so 1 is subtracted.
     * For example, dwMonth 3 becomes Calendar month 2, which is March.
     */
    private Calendar netSDKTimeToCalendar(NET_DVR_TIME net_dvr_time)
    {
        GregorianCalendar gregorianCalendar = new GregorianCalendar(net_dvr_time.dwYear,
                net_dvr_time.dwMonth - 1, net_dvr_time.dwDay, net_dvr_time.dwHour,
                net_dvr_time.dwMinute, net_dvr_time.dwSecond);
        return gregorianCalendar;
    }

    /**
     * Fetches cloud recordings for the range unless an abort is pending. Results are appended and
     * not replaced, so calling it twice for the same range doubles the list.
     */
    public void searchCloudFiles(Calendar start, Calendar stop, String strDevSerial, int lChannel)
    {
        if (!mAbort)
        {
            try
            {
                List<PlayCloudFile> cloudFiles = GlobalHolder.remoteParam.getCloudFileList(strDevSerial, lChannel,
                        start.getTimeInMillis(), stop.getTimeInMillis());
                if (cloudFiles != null)
                {
                    mCloudFileList.addAll(cloudFiles);
                }

                LogHelper.d(TAG, "mCloudFiles size-> " + mCloudFileList.size());
            }
            catch (Exception e)
            {
                LogHelper.w(TAG, e);
            }
        }
    }

    public boolean hasRecordFile()
    {
        return hasCloudFile() || hasRemoteFile();
    }

    public boolean hasCloudFile()
    {
        return mCloudFileList.size() > 0;
    }

    public boolean hasRemoteFile()
    {
        return mFileList.size() > 0;
    }

    // 获取第一个可回放的文件
    public RemotePlayBackFile getFirstRemotePlaybackFile()
    {
        // Builds the default playback span for the day. It starts at the first device file if
        // there is one, otherwise at the first cloud file, and ends at the later of the two lists'
        // last stop times.
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();

        Calendar cloudStartTime = null;
        Calendar cloudStopTime = null;
        Calendar remoteStartTime = null;
        Calendar remoteStopTime = null;
        RemoteFileInfo remoteFileInfo = null;
        if (hasCloudFile())
        {
            cloudStartTime = Utils.convertTimeMillisToCalendar(mCloudFileList.get(0).getStartTime());
            cloudStopTime = Utils.convertTimeMillisToCalendar(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
        }
        if (hasRemoteFile())
        {
            remoteStartTime = mFileList.get(0).getStartTime();
            remoteStopTime = mFileList.get(mFileList.size() - 1).getStopTime();
            remoteFileInfo = mFileList.get(0);
        }

        if (cloudStopTime == null || remoteStopTime == null)
        {
            if (cloudStopTime == null)
            {
                cloudStopTime = remoteStopTime;
            }
        }
        else
        {
            // For example, a cloud list ending at 18:00 and a device list ending at 20:00 give a
            // stop time of 20:00.
            cloudStopTime = cloudStopTime.getTimeInMillis() < remoteStopTime.getTimeInMillis() ? remoteStopTime : cloudStopTime;
        }

        remotePlayBackFile.setStartTime(remoteFileInfo != null ? remoteStartTime : cloudStartTime);
        remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
        // A cloud file is attached only when there is no device file, so exactly one source is set
        // if either list has files.
        remotePlayBackFile.setCloudFile(remoteFileInfo == null && hasCloudFile() ? mCloudFileList.get(0) : null);
        remotePlayBackFile.setStopTime(cloudStopTime);

        // The span is clamped to the day window. A device file that began at 23:30 the previous
        // day starts playback at mStart, and one running past midnight stops at mEnd.
        if (mStart != null && remotePlayBackFile.getStartTime().getTimeInMillis() <= mStart.getTimeInMillis())
        {
            remotePlayBackFile.setStartTime(mStart);
        }
        if (mEnd != null && remotePlayBackFile.getStopTime().getTimeInMillis() >= mEnd.getTimeInMillis())
        {
            remotePlayBackFile.setStopTime(mEnd);
        }

        return remotePlayBackFile;
    }

    /**
     * Builds today's window, from 00:00:00 to 23:59:59, on the current date.
     */
    private void initStartEndTime()
    {
        mStart = Calendar.getInstance();
        // AM_PM is set before HOUR_OF_DAY, so the later HOUR_OF_DAY value decides the hour.
        mStart.set(Calendar.AM_PM, Calendar.AM);
        mStart.set(Calendar.HOUR_OF_DAY, 0);
        mStart.set(Calendar.MINUTE, 0);
        mStart.set(Calendar.SECOND, 0);

        mEnd = Calendar.getInstance();
        mEnd.set(Calendar.AM_PM, Calendar.AM);
        mEnd.set(Calendar.HOUR_OF_DAY, 23);
        mEnd.set(Calendar.MINUTE, 59);
        mEnd.set(Calendar.SECOND, 59);
    }

    /**
     * Computes where playback that begins at start should stop. Without dragStart, that is the end
     * of the merged recordings. With dragStart, it is a file end or dragStart itself, so playback
     * stops at a recording gap or at the dragged point.
     */
    private Calendar getRemotePlayBackStopTime(Calendar start, Calendar dragStart)
    {
        // 两个文件列表合并后的停止时间
        Calendar cloudEndTime = null;
        Calendar remoteEndTime = null;
        if (hasCloudFile())
        {
            cloudEndTime = Utils.convertTimeMillisToCalendar(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
            // Each list's end is clamped to mEnd first, so a file running past midnight cannot
            // push the merged end beyond the day.
            cloudEndTime = (mEnd != null && cloudEndTime.getTimeInMillis() >= mEnd.getTimeInMillis()) ? mEnd
                    : cloudEndTime;
        }
        if (hasRemoteFile())
        {
            remoteEndTime = mFileList.get(mFileList.size() - 1).getStopTime();
            remoteEndTime = (mEnd != null && remoteEndTime.getTimeInMillis() >= mEnd.getTimeInMillis()) ? mEnd
                    : remoteEndTime;
        }
        // Merges the two clamped ends. If only one exists, it is used; if both exist, the later
        // one is used; if neither exists, the result is null.
        cloudEndTime = cloudEndTime == null || remoteEndTime == null ? cloudEndTime == null ? remoteEndTime
                : cloudEndTime
                : cloudEndTime.getTimeInMillis() < remoteEndTime.getTimeInMillis() ? remoteEndTime : cloudEndTime;

        // 没有拖动时间时返回合并后的停止时间
        if (dragStart == null)
        {
            // With no files at all, the stop time falls back to the end of the day window.
            return cloudEndTime != null ? cloudEndTime : mEnd;
        }
        else
        {
            if (cloudEndTime == null)
            {
                return dragStart != null ? dragStart : mEnd;
            }
            else
            {
                // 拖动时间在End之后，这种情况可能发生在直接将时间拖动到最后时
                if (dragStart.getTimeInMillis() > cloudEndTime.getTimeInMillis())
                {
                    // 如果终点时间大于start,则用终点时间，否则只能用拖动时间
                    return cloudEndTime.getTimeInMillis() > start.getTimeInMillis() ? cloudEndTime : dragStart;
                }
                // 拖动时间在End之前
                else
                {
                    // The cloud list is scanned first. For example, with cloud files 10:00–11:00
                    // and 12:00–13:00, a dragStart of 10:30 returns 10:30, and a dragStart of
                    // 11:30 lands in the gap and returns 11:00.
                    if(hasCloudFile()) {
                    	int i = 0;
                    	while (i < mCloudFileList.size())
                    	{
                    		PlayCloudFile cloudFile = mCloudFileList.get(i);
                    		i++;
                    		PlayCloudFile nextCloudFile = i<mCloudFileList.size()?mCloudFileList.get(i):null;
                    		// The first cloud file whose stop time is after dragStart means
                    		// dragStart falls inside or before it, so dragStart itself is
                    		// returned.
                    		if(Utils.convertTimeMillisToCalendar(cloudFile.getStopTime()).getTimeInMillis() > dragStart.getTimeInMillis()) {
                    			return dragStart;
                    		} else if(nextCloudFile!=null && 
                    				Utils.convertTimeMillisToCalendar(nextCloudFile.getStartTime()).getTimeInMillis() > dragStart.getTimeInMillis()) {
                    			return Utils.convertTimeMillisToCalendar(cloudFile.getStopTime());
                    		}
                    	}
                    }
                    
                    // This point is reached only if the cloud scan returned nothing, for example
                    // when dragStart lies after the last cloud file but within the device
                    // recordings.
                    if(hasRemoteFile()) {
                        // 遍历所有的列表文件
                        int i = 0;
                        while (i < mFileList.size())
                        {
                        	RemoteFileInfo remoteFile = mFileList.get(i);
                            i++;
                            RemoteFileInfo nextRemoteFile = i<mFileList.size()?mFileList.get(i):null;
                            // 在停止之前且在开始之后
                            if (remoteFile.getStopTime().getTimeInMillis() < dragStart.getTimeInMillis()
                                    && remoteFile.getStopTime().getTimeInMillis() > start.getTimeInMillis())
                            {
                                if(nextRemoteFile==null 
                                		|| nextRemoteFile.getStartTime().getTimeInMillis() > dragStart.getTimeInMillis()) {
                                	return remoteFile.getStopTime();
                                } else if(nextRemoteFile.getStopTime().getTimeInMillis() > dragStart.getTimeInMillis()
                                		&& nextRemoteFile.getStartTime().getTimeInMillis() < dragStart.getTimeInMillis()) {
                                	return dragStart;
                                }
                                continue;
                            }
                        }
                    }

                    // 直接返回拖动时间，这种情况发生在上面没有找到的情况下，
                    // 如：0-1天在0-0.1,0.2-0.3；拖动到0.15
                    return dragStart;
                }
            }
        }
    }

    // 根据开始时间查找可回放的文件，并计算其停止时间
    public RemotePlayBackFile getRemotePlayBackFile(Calendar start, Calendar dragStart)
    {
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();

        // 判断start是否在某个云录像文件内
        if (hasCloudFile())
        {
            for (int i = 0; i < mCloudFileList.size(); i++)
            {
                PlayCloudFile cloudFile = mCloudFileList.get(i);
                // Containment is half-open. A file from 10:00 to 11:00 contains 10:00 but not
                // 11:00, so a start exactly at a file boundary selects the following file.
                if (Utils.convertTimeMillisToCalendar(cloudFile.getStartTime()).getTimeInMillis() <= start.getTimeInMillis()
                        && start.getTimeInMillis() < Utils.convertTimeMillisToCalendar(cloudFile.getStopTime()).getTimeInMillis())
                {
                    remotePlayBackFile.setStartTime(start);
                    remotePlayBackFile.setStopTime(getRemotePlayBackStopTime(start, dragStart));
                    remotePlayBackFile.setCloudFile(cloudFile);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }

        // 判断start是否在某个远程文件内
        if (hasRemoteFile())
        {
            for (int i = 0; i < mFileList.size(); i++)
            {
                RemoteFileInfo remoteFile = mFileList.get(i);
                if (remoteFile.getStartTime().getTimeInMillis() <= start.getTimeInMillis()
                        && start.getTimeInMillis() < remoteFile.getStopTime().getTimeInMillis())
                {
                    remotePlayBackFile.setStartTime(start);
                    remotePlayBackFile.setRemoteFileInfo(remoteFile);
                    remotePlayBackFile.setStopTime(getRemotePlayBackStopTime(start, dragStart));
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }
        // 判断start是否在云录像列表的整体时间范围内
        boolean isCloudBeforeStart = false;
        if (hasCloudFile())
        {
            Calendar cloudStartTime = Utils.convertTimeMillisToCalendar(mCloudFileList.get(0).getStartTime());
            Calendar cloudEndTime = Utils.convertTimeMillisToCalendar(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
            if (cloudStartTime.getTimeInMillis() <= start.getTimeInMillis() && cloudEndTime.getTimeInMillis() > start.getTimeInMillis())
            {
                isCloudBeforeStart = true;
            }
        }
        // 远程文件
        boolean isRemoteBeforeStart = false;
        if (hasRemoteFile())
        {
            Calendar remoteStartTime = mFileList.get(0).getStartTime();
            Calendar remoteEndTime = mFileList.get(mFileList.size() - 1).getStopTime();
            if (remoteStartTime.getTimeInMillis() <= start.getTimeInMillis()
                    && remoteEndTime.getTimeInMillis() > start.getTimeInMillis())
            {
                isRemoteBeforeStart = true;
            }
        }
        // 如果有云录像，则先播放云录像
        if (isCloudBeforeStart)
        {
            for (int i = 0; i < mCloudFileList.size(); i++)
            {
                PlayCloudFile cloudFile = mCloudFileList.get(i);
                Calendar cloudStartTime = Utils.convertTimeMillisToCalendar(cloudFile.getStartTime());
                // The first file starting at or after start is taken, so playback jumps forward
                // across the gap and never backward.
                if (start.getTimeInMillis() <= cloudStartTime.getTimeInMillis())
                {
                    remotePlayBackFile.setStartTime(cloudStartTime);
                    remotePlayBackFile.setCloudFile(cloudFile);
                    remotePlayBackFile.setStopTime(getRemotePlayBackStopTime(cloudStartTime, dragStart));
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }
        else if (isRemoteBeforeStart)
        {
            for (int i = 0; i < mFileList.size(); i++)
            {
                RemoteFileInfo remoteFile = mFileList.get(i);
                if (start.getTimeInMillis() <= remoteFile.getStartTime().getTimeInMillis())
                {
                    remotePlayBackFile.setStartTime(remoteFile.getStartTime());
                    remotePlayBackFile.setRemoteFileInfo(remoteFile);
                    remotePlayBackFile.setStopTime(getRemotePlayBackStopTime(remoteFile.getStartTime(), dragStart));
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }
        // If start is outside both spans, playback starts at the first cloud file when one exists,
        // otherwise at the first device file. The second path expects mFileList to hold at least
        // one entry.
        if(hasCloudFile()) {
        	remotePlayBackFile.setStartTime(Utils.convertTimeMillisToCalendar(mCloudFileList.get(0).getStartTime()));
        	remotePlayBackFile.setCloudFile(mCloudFileList.get(0));
        	remotePlayBackFile.setStopTime(getRemotePlayBackStopTime(Utils.convertTimeMillisToCalendar(mCloudFileList.get(0).getStartTime()), dragStart));
        	remotePlayBackFile.setIndex(0);
        } else {
        	remotePlayBackFile.setStartTime(mFileList.get(0).getStartTime());
        	remotePlayBackFile.setRemoteFileInfo(mFileList.get(0));
        	remotePlayBackFile.setStopTime(getRemotePlayBackStopTime(mFileList.get(0).getStartTime(), dragStart));
        	remotePlayBackFile.setIndex(0);
        }
        
        return remotePlayBackFile;
    }

    // UI
    public float getScrollPosByPlayTime(long lPlayTime, int mScreenWidth, float mTimeWidth)
    {
        // Scales milliseconds since mStart into pixels, with one day mapped onto (screen width
        // minus label width). For example, with a width of 1000 and a label width of 100, noon
        // maps to 43,200,000 × 900 / 86,400,000 = 450.
        return (lPlayTime - mStart.getTimeInMillis()) * (mScreenWidth - mTimeWidth)
                / (float) (1000 * 24 * 3600);
    }

    // UI
    public Calendar pos2Calendar(int flingDistance, float screenWidth, float mTimeWidth)
    {
        // This is the inverse of getScrollPosByPlayTime. For example, 450 px with the same widths
        // gives 450 × 86,400,000 / 900 = 43,200,000 ms, which is noon after mStart. The long day
        // constant keeps the product from overflowing int.
        long flingDistanceMill = (long) (flingDistance * (1000 * 24 * 3600L) / (screenWidth - mTimeWidth));
        long calendarTimesMill = mStart.getTimeInMillis() + flingDistanceMill;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendarTimesMill);

        return calendar;
    }

    /**
     * Returns the stored Calendar itself, not a copy. A caller that changes it moves the day
     * window used by every method here.
     */
    public Calendar getCurrentDayStart()
    {
        return mStart;
    }

    public Calendar getCurrentDayEnd()
    {
        return mEnd;
    }
}
