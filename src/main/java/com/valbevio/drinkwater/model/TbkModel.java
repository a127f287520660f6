package com.valbevio.drinkwater.model;

/**
 * One product entry of the "tbk" list sent by checkConfigV2.
 */
public class TbkModel {
}
