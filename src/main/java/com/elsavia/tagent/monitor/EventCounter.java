/*
 * Totals event counts from two sources and adds each total to a persistent counter file through
 * EventLogStore. Parsed text lines go to get_file.log, and map values go to save_file.log.
 */
package com.elsavia.tagent.monitor;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class EventCounter {
	public static void saveParsedCount(List<String> dataList) {
		int totalCount = 0;
		Iterator<String> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			String line = iterator.next();
			String[] items = line.split("`");
			for (String item : items) {
				if (item.contains("ev_vl")) {
					try {
						// Text from index 6 onward is parsed as an int, so an item "ev_vl=5" adds
						// 5. A tail that is not numeric is printed and skipped.
						totalCount += Integer.parseInt(item.substring(6));
						Log.d("TagentMonitor", "get file ---> current count " + totalCount);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		EventLogStore.addToCounter("get_file.log", totalCount);
	}

	public static void saveTotalCount(
		HashMap<String, Integer> eventCountMap) {
		int eventCount = 0;
		Iterator<Integer> iterator = eventCountMap.values().iterator();
		while (iterator.hasNext()) {
			int next = iterator.next();
			eventCount += next;
		}
		EventLogStore.addToCounter("save_file.log", eventCount);
	}
}
