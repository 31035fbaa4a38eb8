package dev.sellania.api.resource;

record Total(ResourceAccount account, long amount) {}
