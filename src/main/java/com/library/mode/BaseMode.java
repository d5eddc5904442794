package com.library.mode;

import java.io.Serializable;

/** Base of the models that travel in intents and list adapters. */
public class BaseMode implements Serializable {
}
