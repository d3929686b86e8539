/*
 * Runs the record screen's state machine and exposes state, the captured record and an
 * elapsed-seconds counter as read-only LiveData. startRecording enters RECORDING and starts a
 * timer. stopRecording or the interrupt callback stops the timer, stores the record and enters
 * PAUSED_PLAYBACK. Playback toggles between PLAYING and PAUSED_PLAYBACK, and discardRecording
 * returns to NO_RECORD.
 */
package solnoto.fm.ui.greetingcards.record

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.recording.RecordInterruptObserver
import app.recording.RecordProvider
import app.recording.RecordSaver
import audiofiles.AudioFilesStorage
import audiofiles.AudioSource
import java.util.concurrent.TimeUnit
import audio.AudioRecord
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class RecordViewModel(
    private val startRecordAudioUseCase: RecordInterruptObserver,
    private val stopRecordAudioUseCase: RecordProvider,
    private val deleteAudioRecordUseCase: RecordSaver,
    private val playAudioRecordUseCase: AudioFilesStorage,
    private val pausePlaybackAudioRecordUseCase: AudioSource
) : ViewModel() {

    /**
     * Holds the running timer; disposeTimer disposes it but keeps the reference.
     */
    private var timerDisposable: Disposable? = null

    private val mutableState = MutableLiveData(RecordState.NO_RECORD)
    private val state: LiveData<RecordState> = mutableState

    private val mutableRecord = MutableLiveData<AudioRecord>()
    private val record: LiveData<AudioRecord> = mutableRecord

    private val mutableDuration = MutableLiveData<Long>(0)
    private val duration: LiveData<Long> = mutableDuration

    fun getRecord(): LiveData<AudioRecord> = record

    fun getDuration(): LiveData<Long> = duration

    fun getState(): LiveData<RecordState> = state

    fun discardRecording() {
        pausePlaybackAudioRecordUseCase.pause()
        // Passed only if a record exists, while duration and state reset regardless.
        record.value?.also(deleteAudioRecordUseCase::saveRecord)
        mutableDuration.value = 0
        mutableState.value = RecordState.NO_RECORD
    }

    fun pausePlayback() {
        pausePlaybackAudioRecordUseCase.pause()
        mutableState.value = RecordState.PAUSED_PLAYBACK
    }

    fun playRecording() {
        record.value?.also {
            playAudioRecordUseCase.play(it) {
                // Uses postValue so the completion callback may run on any thread.
                mutableState.postValue(RecordState.PAUSED_PLAYBACK)
            }
            mutableState.value = RecordState.PLAYING
        }
    }

    fun startRecording() {
        startRecordAudioUseCase.setInterruptListener { audio ->
            disposeTimer()
            mutableRecord.postValue(audio)
            mutableState.postValue(RecordState.PAUSED_PLAYBACK)
        }
        startTimer()
        mutableState.value = RecordState.RECORDING
    }

    fun stopRecording() {
        disposeTimer()
        stopRecordAudioUseCase.getRecord()?.also {
            mutableRecord.value = it
            mutableState.value = RecordState.PAUSED_PLAYBACK
        } ?: run {
            mutableState.value = RecordState.NO_RECORD
        }
    }

    private fun startTimer() {
        // Emits 0 at once, then 1, 2 and so on each second, so after 3.5 s the duration is 3.
        // observeOn main is needed because setValue rejects background threads.
        timerDisposable = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mutableDuration.value = it }
    }

    private fun disposeTimer() {
        timerDisposable?.dispose()
    }

    /**
     * Stops playback and passes both a pending record and the stored one to saveRecord before
     * releasing the timer.
     */
    override fun onCleared() {
        super.onCleared()
        pausePlaybackAudioRecordUseCase.pause()
        stopRecordAudioUseCase.getRecord()?.also(deleteAudioRecordUseCase::saveRecord)
        record.value?.also(deleteAudioRecordUseCase::saveRecord)
        disposeTimer()
    }
}
