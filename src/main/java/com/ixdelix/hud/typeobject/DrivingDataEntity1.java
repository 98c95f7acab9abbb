package com.ixdelix.hud.typeobject;

import com.ixdelix.hud.entries.DrivingDataEntity;

/**
 * 行车数据 (实时数据 0312 的实体, 与 DrivingDataEntity 相同)
 */
public class DrivingDataEntity1 extends DrivingDataEntity {
}
