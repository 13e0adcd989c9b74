/*
 * An empty subclass of BaseResult that adds no fields or behaviour.
 */
package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class AddMessageResult extends BaseResult{
}
