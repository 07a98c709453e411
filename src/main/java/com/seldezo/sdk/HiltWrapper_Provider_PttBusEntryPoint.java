package com.seldezo.sdk;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = Provider.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface HiltWrapper_Provider_PttBusEntryPoint extends Provider.PttBusEntryPoint {
}
