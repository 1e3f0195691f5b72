package androidx.core

typealias tn = retrofit2.HttpException
