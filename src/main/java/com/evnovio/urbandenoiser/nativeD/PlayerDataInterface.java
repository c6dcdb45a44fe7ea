package com.evnovio.urbandenoiser.nativeD;

/**
 * Implementations get times in milliseconds. getClassID lets callers tell implementations apart.
 */
public interface PlayerDataInterface {

    /** Отдаёт id класса реализации PlayerDataInterface.*/
    int getClassID();

    /** Обновление данных. Передаём информацию о текущем времени. Задаётся в миллисекондах.*/
    void onChangeCurrentTime(long currentTime);

    /** Отдаём максимальное время. Задаётся в миллисекондах.*/
    void onChangeMaxTime(long maxTime);

}
