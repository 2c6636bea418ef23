/*
 * Ties a StatsSection to StatsField items and copies their non-empty values into a caller's
 * JSONObject; any JSON exception escapes unchecked through @SneakyThrows.
 */
package com.netease.nrtc.monitor.statistics.report;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineValue;
import com.netease.nrtc.monitor.statistics.report.item.StatsField;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class StatsJsonWriter extends StatsSection<StatsField> {

  @Override
  protected Class<StatsField> getItemClass() {
    return StatsField.class;
  }

  // Puts every non-empty value under its name.
  @SneakyThrows
  public void fillJson(JSONObject json) {
    for (StatisticDefineValue it : items.values()) {
      if (!it.isEmpty()) {
        // put replaces any value already stored under the same name.
        json.put(it.getName(), it.getValue());
      }
    }
  }
}
