package com.dalvario.zhaogongzuowang.factorybeauty.model;

import java.io.Serializable;

public class StarUser implements Serializable {
}
