/*
 * EntityInfo subtype with no added members, used for parsed dependency entries.
 */
package com.cyrilin.distribution;

import com.cyrilin.install.EntityInfo;

public class ExecutableInfo extends EntityInfo {

}
