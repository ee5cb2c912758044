package com.galdanex.appmobileatentus.ui.objective.objective_xml_config;

import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

import java.util.List;

/**
 * Contrato entre vista, presentador e interactor de la configuración de monitoreo.
 */
public interface ObjectiveXmlConfig {

    /**
     * View necesario para comunicación con vistas
     */
    interface View {
        /**
         * Actualiza el nombre del objetivo
         *
         * @param objectiveName nuevo nombre de objetivo
         */
        void setObjectiveName(String objectiveName);

        /**
         * Actualiza el nombre del servicio
         *
         * @param serviceName nuevo nombre de servicio
         */
        void setServiceName(String serviceName);

        /**
         * Cambio de visibilidad del ProgressBar
         *
         * @param visibility nueva visibilidad
         */
        void setProgressBarVisibility(int visibility);

        /**
         * Método que inicializa el adapter
         */
        void startViewAdapter();

        /**
         * Metodo que acciona el manager
         */
        void executeManager();
        
        /**
         * Metodo que acciona el start(del presenter).
         */
        void executeStart();

        /**
         * Muestra la información de un paso
         */
        void showDefaultInfoInFragment();

        /**
         * Obtiene el fragment actual de isp
         *
         * @return fragment actual
         */
        StepIspFragment getCurrentFragment();

        /**
         * Obtiene el fragment anterior de isp
         *
         * @return fragment anterior
         */
        StepIspFragment getPreviousFragment();

        /**
         * Mensaje de cambios realizados exitosamente
         */
        void successEditMessage();

        /**
         * Mensaje de error al realizar cambios
         */
        void errorEditMessage();

        /**
         * Mensaje de no cambios realizados
         */
        void noChangedEditMessage();

        /**
         * Mensaje de error de comunicación servidor cliente
         */
        void networkErrorMessage();

        /**
         * Alterna la visibilidad entre el ProgressBar y el ViewPager
         *
         * @param visibilityGone true oculta el ProgressBar y muestra el ViewPager
         */
        void setVisibility(Boolean visibilityGone);

        /**
         * Mensaje de visualizacion de una ventana de excepcion
         */
        void exceptionMessage();
    }

    /**
     * Presenter necesario para comunicación con view
     */
    interface Presenter extends BaseListPresenter {
        /**
         * Indica si se pueden editar los nombres de los pasos
         */
        boolean canEditStepName();
        
        /**
         * Acciones de inicio Presenter
         */
        void onStart();

        /**
         * Acciones para actualizar los registros
         *
         * @param stepNameList     Lista de nombres de pasos
         * @param configMonitorList   Lista de configuracion de monitoreo
         * @param userObjective Objetivo del usuario
         */
        void onUpdateValues(List<String> stepNameList, List<ConfigMonitorStep> configMonitorList, UserObjectives userObjective);
        
        /**
         * Obtiene la lista de pasos de la respuesta.
         *
         * @param configMonitorStepList que es lista de configuración de Monitor.
         * @return List<String> que es Lista de nombres de pasos.
         */
        List<String> setStepNameList(List<ConfigMonitorStep> configMonitorStepList);

        /**
         * Metodo obtener la respuesta servicio. Y en caso de éxito asigna la lista de los pasos.
         *
         * @param configMonitorStepList que es Lista de pasos.
         */
        void onSuccess(List<ConfigMonitorStep> configMonitorStepList);

        /**
         * Cambia visibilidad del ProgressBar
         *
         * @param visibility View.VISIBLE o View.GONE
         */
        void setProgressBarVisibility(int visibility);


    }

    /**
     * Interactor necesario para comunicación con presenter
     */
    interface Interactor {
        /**
         * Obtiene la lista de pasos de la respuesta.
         *
         * @param configMonitorStepList que es lista de configuración de Monitor.
         * @return List<String> que es Lista de nombres de pasos.
         */
        List<String> setStepNameList(List<ConfigMonitorStep> configMonitorStepList);

        /**
         * Lógica para llamada al servicio de datos
         *
         * @param presenter que es Presentador.
         */
        void setData(ObjectiveXmlConfigPresenter presenter, UserObjectives userObjective, onManagerFinishListener listener);
        /**
         * Lógica para actualizar los pasos
         *
         * @param presenter que es Presentador.
         * @param listener Listener.
         * @param stepNameList         Lista de nombres de pasos.
         * @param configMonitorStepList Lista de configuración de monitoreo.
         * @param userObjective        Objetivo del usuario.
         */
        void updateValues(Presenter presenter, onManagerFinishListener listener, List<String> stepNameList, List<ConfigMonitorStep> configMonitorStepList, UserObjectives userObjective);
    }

    /**
     * Listener para darse cuenta cuando termina un proceso
     */
    interface onManagerFinishListener {
        /**
         * Accion de completado exitoso
         */
        void onSuccessEdit();

        /**
         * Accion de error.
         */
        void onErrorEdit();

        /**
         * Acciones completadas
         */
        void onFinish();

        /**
         * Sin cambios que guardar.
         */
        void onNoChangedEdit();

        /**
         * Error de comunicacion.
         */
        void onNetworkError(Boolean isEdit);

        /**
         * Ocurrio un error inesperado.
         */
        void onException();

    }
}
