// Stand-in for LitePal (org.litepal, not served): stores LitePalSupport entities in Android's SQLite.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import org.litepal.crud.LitePalSupport

/** One table per entity class (its simple name), one column per stored field, plus `id`. */
object LitePal {
    private var helper: SQLiteOpenHelper? = null
    private val tables = HashSet<String>()

    /** Opens the store for this application; a new start (or test) opens it afresh. */
    @Synchronized
    fun initialize(context: Context) {
        helper?.close()
        tables.clear()
        // The file name and version are fixed here, and onCreate and onUpgrade do nothing. LitePal
        // instead takes these from litepal.xml and creates the mapped tables when the database
        // opens.
        helper = object : SQLiteOpenHelper(context.applicationContext, "litepal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    @Synchronized
    fun <T : Any> findAll(modelClass: Class<T>): List<T> {
        val fields = fields(modelClass)
        return db(modelClass).query(table(modelClass), null, null, null, null, null, "id").use { c ->
            val list = ArrayList<T>()
            while (c.moveToNext()) {
                val item = modelClass.getDeclaredConstructor().newInstance()
                fields.forEach { read(c, it, item) }
                (item as? LitePalSupport)?.baseObjId = c.getLong(c.getColumnIndexOrThrow("id"))
                list.add(item)
            }
            list
        }
    }

    @Synchronized
    fun <T : LitePalSupport> saveAll(collection: Collection<T>): Boolean {
        if (collection.isEmpty()) return true
        val modelClass = collection.first().javaClass
        val db = db(modelClass)
        val fields = fields(modelClass)
        db.beginTransaction()
        try {
            collection.forEach { item ->
                val values = ContentValues()
                fields.forEach { put(values, it, item) }
                if (item.baseObjId > 0) values.put("id", item.baseObjId)
                item.baseObjId = db.insertWithOnConflict(table(modelClass), null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return true
    }

    @Synchronized
    fun deleteAll(modelClass: Class<*>): Int = db(modelClass).delete(table(modelClass), null, null)

    private fun table(modelClass: Class<*>) = modelClass.simpleName.lowercase()

    private fun fields(modelClass: Class<*>): List<Field> {
        val list = ArrayList<Field>()
        var c: Class<*>? = modelClass
        while (c != null && c != LitePalSupport::class.java && c != Any::class.java) {
            c.declaredFields.filter {
                !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic &&
                    sqlType(it.type) != null
            }.forEach { it.isAccessible = true; list.add(it) }
            c = c.superclass
        }
        return list
    }

    /**
     * Fields of other types, such as Date, get no column and are never stored. LitePal does store
     * Date fields.
     */
    private fun sqlType(type: Class<*>): String? = when (type) {
        Int::class.java, Long::class.java, Boolean::class.java, Short::class.java,
        java.lang.Integer::class.java, java.lang.Long::class.java, java.lang.Boolean::class.java -> "INTEGER"
        Double::class.java, Float::class.java, java.lang.Double::class.java, java.lang.Float::class.java -> "REAL"
        String::class.java -> "TEXT"
        else -> null
    }

    private fun db(modelClass: Class<*>): SQLiteDatabase {
        val db = checkNotNull(helper) { "LitePal.initialize(context) was not called" }.writableDatabase
        val name = table(modelClass)
        if (tables.add(name)) {
            val columns = fields(modelClass).joinToString("") { ", \"${it.name}\" ${sqlType(it.type)}" }
            // An existing table keeps its columns, so a field added later gets no column. LitePal
            // upgrades its tables when the version in litepal.xml rises.
            db.execSQL("CREATE TABLE IF NOT EXISTS \"$name\" (id INTEGER PRIMARY KEY AUTOINCREMENT$columns)")
        }
        return db
    }

    private fun put(values: ContentValues, field: Field, item: Any) {
        when (val v = field.get(item)) {
            null -> values.putNull(field.name)
            is Boolean -> values.put(field.name, if (v) 1 else 0)
            is Int -> values.put(field.name, v)
            is Long -> values.put(field.name, v)
            is Short -> values.put(field.name, v)
            is Double -> values.put(field.name, v)
            is Float -> values.put(field.name, v)
            else -> values.put(field.name, v.toString())
        }
    }

    private fun read(c: Cursor, field: Field, item: Any) {
        val i = c.getColumnIndexOrThrow(field.name)
        if (c.isNull(i)) return
        field.set(item, when (field.type) {
            Int::class.java, java.lang.Integer::class.java -> c.getInt(i)
            Long::class.java, java.lang.Long::class.java -> c.getLong(i)
            Short::class.java -> c.getShort(i)
            Boolean::class.java, java.lang.Boolean::class.java -> c.getInt(i) != 0
            Double::class.java, java.lang.Double::class.java -> c.getDouble(i)
            Float::class.java, java.lang.Float::class.java -> c.getFloat(i)
            else -> c.getString(i)
        })
    }
}
